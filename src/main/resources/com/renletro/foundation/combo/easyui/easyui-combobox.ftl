[<#list combo as c>{"id":"${(c.id!"")?json_string}","text":"${(c.name!"")?json_string}"<#if c.checked>,"selected":true</#if>}<#sep>,</#list>]
