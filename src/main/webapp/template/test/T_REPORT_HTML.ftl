<#setting number_format="computer"><table class="report">
<tr><th></th><#list series as s><th>${s.displayName?html}</th></#list></tr>
<#list xaxis as x><tr><th>${x.displayName?html}</th><#list series as s><td>${(dataset.getDescriptor(x, s).scale.value)!}</td></#list></tr>
</#list></table>
