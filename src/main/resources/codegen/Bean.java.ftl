public class ${OBJECT_NAME} {
<#list FIELDS as field>
    private String ${field?lower_case};
</#list>
}
