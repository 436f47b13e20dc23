<#-- Design view of a text field: its label, size and maximum length from the editor's properties -->
<label>${_field.name}</label><input type="text" name="${_field.code}" size="${property('size')}" maxlength="${property('maxlength')}" disabled="disabled"/>
