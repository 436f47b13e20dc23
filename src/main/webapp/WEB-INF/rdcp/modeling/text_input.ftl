<#-- Input view of a field: a select over the field source's options, else a text box -->
<#if _sourceData??><select name="${_field.code}" data-options='${_sourceData}'></select><#else><input type="text" name="${_field.code}" value="${_fieldValue!}" size="${property('size')}"/></#if>
