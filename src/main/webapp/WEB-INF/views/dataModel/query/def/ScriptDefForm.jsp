<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询脚本</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>查询脚本</h1>
<p>Groovy 脚本：map 为查询数据（交给脚本的查询字段在 map.scriptFilters），user 为当前用户，UserUtils 可调用；返回的文本接在查询SQL的条件之后（查询SQL为空时即为整条SQL）。</p>
<form id="scriptForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="queryDefId">
	<p><textarea name="scriptContentStr" rows="15" cols="100"></textarea></p>
	<p><button type="submit">保存</button> <button type="button" onclick="tryScript()">试运行</button> <a href="${pageContext.request.contextPath}/queryDefAction/indexView">返回</a></p>
</form>
<pre id="msg"></pre>
<script>
var form = document.getElementById('scriptForm');
var id = new URLSearchParams(location.search).get('id');
form.elements.queryDefId.value = id;
App.post('/queryDefAction/findScriptDefByQueryDefId', {queryDefId: id}).then(function (s) {
	if (s && s.id) { form.elements.id.value = s.id; form.elements.scriptContentStr.value = s.scriptContentStr || ''; }
});
/* runs the script text as it stands; shows its result or its error */
function tryScript() {
	App.post('/scriptAction/parseGroovyScript', {script: form.elements.scriptContentStr.value}).then(function (res) {
		App.show(res.success ? res.obj : res.msg);
	});
}
function save() {
	App.post('/queryDefAction/saveScriptDef', {datas: App.b64(App.fields(form))}).then(function (res) {
		if (res.obj) form.elements.id.value = res.obj.id;
		App.show(res);
	});
}
</script>
</body>
</html>
