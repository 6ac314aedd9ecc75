<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字典属性</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>字典属性</h1>
<p><a href="${pageContext.request.contextPath}/dataDicAction/indexView">返回列表</a></p>
<form id="attrForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="code"><input type="hidden" name="name">
	<p>字典：<span id="dicName"></span></p>
	<p><label>字典属性 <input name="dataDicAttr"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('attrForm'), id = new URLSearchParams(location.search).get('id');
function save() { App.post('/dataDicAction/saveDataDic', App.fields(form)).then(App.show); }
App.post('/dataDicAction/findDataDicById', {id: id}).then(function (d) {
	App.fill(form, d);
	document.getElementById('dicName').textContent = d.name + ' (' + d.code + ')';
});
</script>
</body>
</html>
