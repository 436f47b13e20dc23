<#setting number_format="computer">{"title":{"text":"${(config.getParameter("title")!"")?json_string}"},
"elements":[<#list series as s>{"type":"bar","text":"${s.displayName?json_string}","values":[<#list xaxis as x>${(dataset.getDescriptor(x, s).scale.value)!"null"}<#sep>,</#list>]}<#sep>,</#list>],
"x_axis":{"labels":{"labels":[<#list xaxis as x>"${x.displayName?json_string}"<#sep>,</#list>]}},
"y_axis":{"min":0,"max":${dataset.maxScale}}}
