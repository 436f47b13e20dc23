<#macro node n>{"id":"${(n.id!"")?json_string}","text":"${(n.extraName!"")?json_string}","attributes":{<#list n.attributes?keys as k>"${k?json_string}":"${(n.attributes[k]!"")?json_string}"<#sep>,</#list>}<#if n.children?size gt 0>,"children":[<#list n.children as c><@node c/><#sep>,</#list>]</#if>}</#macro>
[<#list tree as n><@node n/><#sep>,</#list>]
