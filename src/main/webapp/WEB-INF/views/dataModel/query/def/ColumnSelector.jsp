<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择列</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>选择列</h1>
<p>查询SQL的列（取自数据库元数据）</p>
<table id="cols" border="1"></table>
<p><button onclick="pick()">选定</button></p>
<pre id="msg"></pre>
<script>
var id = new URLSearchParams(location.search).get('id');
var columns = [];
App.post('/queryDefAction/loadColumns', {id: id}).then(function (res) {
	columns = res.rows || [];
	var html = '<tr><th></th><th>列名</th><th>类型</th><th>表</th><th>备注</th></tr>';
	columns.forEach(function (c, i) {
		html += '<tr><td><input type="checkbox" value="' + i + '"></td><td>' + c.name + '</td><td>' + c.columnType + '</td><td>' + (c.tableName || '') + '</td><td>' + (c.comment || '') + '</td></tr>';
	});
	document.getElementById('cols').innerHTML = html;
});
function pick() {
	var list = Array.prototype.map.call(document.querySelectorAll('#cols input:checked'), function (c) { return columns[c.value]; });
	if (window.opener && window.opener.addColumns) { window.opener.addColumns(list); window.close(); }
	else App.show(list);
}
</script>
</body>
</html>
