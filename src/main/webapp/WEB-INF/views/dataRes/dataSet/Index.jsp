<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据集</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据集</h1>
<form id="relForm" onsubmit="save(); return false;">
	<p><label>数据集id <input name="dataSetId" required></label> <button type="button" onclick="load()">读取关联目录</button></p>
	<p><label>目录id（逗号分隔） <input name="ids" size="60"></label> <button type="submit">保存关联目录</button></p>
</form>
<pre id="msg"></pre>
<script>
var form = document.getElementById('relForm');
function save() { App.post('/dataSetAct/saveDataSetCatalogRel', App.fields(form)).then(App.show); }
function load() {
	App.post('/dataResCatalogAct/loadDataSetCatalogRelBySetId', {dataSetId: form.elements.dataSetId.value}).then(function (list) {
		form.elements.ids.value = (list || []).map(function (c) { return c.id; }).join(',');
		App.show(list);
	});
}
</script>
</body>
</html>
