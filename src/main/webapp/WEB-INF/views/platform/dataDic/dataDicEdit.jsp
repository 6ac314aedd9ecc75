<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据字典</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据字典</h1>
<p><a href="${pageContext.request.contextPath}/dataDicAction/indexView">返回列表</a></p>
<form id="dicForm" onsubmit="save(); return false;">
	<input type="hidden" name="id">
	<p><label>编码 <input name="code"></label></p>
	<p><label>名称 <input name="name"></label></p>
	<p><label>字典属性 <input name="dataDicAttr"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('dicForm'), id = new URLSearchParams(location.search).get('id');
function save() {
	App.post('/dataDicAction/saveDataDic', App.fields(form)).then(function (res) {
		App.show(res);
		if (res.success) App.fill(form, res.obj);
	});
}
if (id) App.post('/dataDicAction/findDataDicById', {id: id}).then(function (d) { App.fill(form, d); });
</script>
</body>
</html>
