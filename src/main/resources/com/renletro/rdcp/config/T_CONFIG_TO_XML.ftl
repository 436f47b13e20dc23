<#-- Writes a parsed template back as XML: the root, its params and properties, then every sector -->
<#macro component c tag>
<${tag} class="${c.className}" code="${c.key}" name="${c.name!}">
<#list c.params?keys as k>
	<param name="${k}">${c.params[k]!?html}</param>
</#list>
<#list c.model.model.items![] as p>
	<property name="${p.label}" code="${p.key}" type="${(p.type.key)!}" default="${p.description?html}"/>
</#list>
</${tag}>
</#macro>
<@component c=root tag="template"/>
<#list root.sectors as s><#if s.sectorModel??><@component c=s tag="sector"/></#if></#list>
