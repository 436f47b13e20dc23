<#macro node r>{"id":"${(r.id!"")?json_string}","pId":"${(r.code!"")?json_string}","name":"${(r.text!"")?json_string}"<#list r.attributes?keys as k>,"${k?json_string}":"${(r.attributes[k]!"")?json_string}"</#list><#if r.children?size gt 0>,"children":[<#list r.children as c><@node c/><#sep>,</#list>]</#if>}</#macro>
[<#list roots as r><@node r/><#sep>,</#list>]
