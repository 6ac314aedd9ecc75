<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1 id="title">查询</h1>
<%@ include file="tpl.jspf" %>
<table id="grid" border="1"></table>
<pre id="msg"></pre>
<script>
/* all rows, each shown under its parent (PID), indented by depth */
function search() {
	App.post('/queryDefAction/queryTreeDatas', {code: code, searchData: searchData()}).then(function (rows) {
		rows = rows || [];
		var cols = viewCols(rows), ids = {}, html = '<tr>' + cols.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
		rows.forEach(function (r) { ids[r.ID] = true; });
		function add(pid, depth) {
			rows.filter(function (r) { return depth ? r.PID == pid : !ids[r.PID]; }).forEach(function (r) {
				html += '<tr>' + cols.map(function (c, i) {
					return '<td>' + (i ? '' : new Array(depth + 1).join('&nbsp;&nbsp;&nbsp;&nbsp;')) + (r[c] == null ? '' : r[c]) + '</td>';
				}).join('') + '</tr>';
				add(r.ID, depth + 1);
			});
		}
		add(null, 0);
		document.getElementById('grid').innerHTML = html;
	});
}
loadDef().then(search);
</script>
</body>
</html>
