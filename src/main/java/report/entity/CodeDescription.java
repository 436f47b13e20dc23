/*
 * Plain holder for a code string, its description and a count that starts at zero.
 */
package report.entity;

public class CodeDescription {
    
    private String code;

    private String description;
    
    private int count;

    public final String getCode() {
        return code;
    }
    
    public final void resetCount(int pCount) {
        count = 0;
    }
    
    public final void setCode(String pCode) {
        code = pCode;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String pDescription) {
        description = pDescription;
    }
    public final int getCount() {
        return count;
    }
    
}
