import com.renletro.foundation.validation.FormValidator;

import java.io.FileInputStream;

/** Loads the validation rules file given as the argument and lists the forms it defines. */
public class ValidationExample {
	public static void main(String[] args) throws Exception {
		try (FileInputStream in = new FileInputStream(args[0])) {
			FormValidator.load(in);
		}
		System.out.println("forms: " + FormValidator.forms.keySet());
	}
}
