package codegen;

/**
 * Receives one call per instruction with raw int opcodes. Jumps name their targets by Label, so
 * visitJump may refer to a label that visitLabel has not yet placed.
 */
public interface Emitter {
	/**
	 * 访问零个操作数指令。
	 *
	 * @param opcode 指令的操作码。
	 */
	void visitInsn(int opcode);

	/**访问有单个int操作数的指令。
	 *
	 * @param opcode 指令的操作码。
	 * @param operand 操作数。
	 */
	void visitIntInsn(int opcode, int operand);

	/**
	 * 访问有变量参数的指令。
	 *
	 * @param opcode 指令的操作码。
	 * @param var   变量的操作数。
	 */
	void visitVarInsn(int opcode, int var);

	/**
	 * 访问一个参数为类型的指令。
	 *
	 * @param opcode    指令的操作码。
	 * @param type 类型参数。
	 */
	void visitTypeInsn(int opcode, String type);

	/**
	 * 对指定的一个字段进行访问。
	 *
	 * @param opcode 指令的操作码。
	 * @param owner  要存取的字段所属类的内部名称。
	 * @param name   要访问的字段名。
	 * @param desc   字段的描述符。
	 */
	void visitFieldInsn(int opcode, String owner, String name,
    		String desc);

	/**
	 * 访问转移指令。
	 *
	 * @param opcode 指令的操作码。
	 *
	 * @param label  跳转到的标签。
	 */
	void visitJump(int opcode, Label label);

	/**
	 * 访问标签。
	 *
	 * @param label　访问的标签目标。
	 */
	void visitLabel(Label label);

	/**
	 * Visits a LDC instruction.
	 *
	 * @param cst the constant to be loaded on the stack.
	 */
	void visitLdc(Object cst);

	/**
	 * 访问IINC指令。
	 *
	 * @param var 局部变量的索引。
	 * @param increment 增量。
	 */
	void visitLocalVar(int var, int increment);

	/**
	 * Visits a method instruction. A method instruction is an instruction that invokes a method.
	 *
	 * @param opcode        方法调用操作码。
	 * @param owner         方法所属类的内部名称。
	 * @param name          方法的名称。
	 * @param desc          方法的描述符
	 */
	void visitMethodInsn(int opcode,final String owner,
    		final String name,final String desc);

	/**
	 * 访问方法的最大操作数堆栈大小和最大局部变量数。
	 *
	 * @param maxStack 这一方法所使用的最大操作数堆栈大小。
	 * @param maxLocals 这一方法所用的最大局部变量数。
	 */
	void visitMaxs(int maxStack, int maxLocals);

}
