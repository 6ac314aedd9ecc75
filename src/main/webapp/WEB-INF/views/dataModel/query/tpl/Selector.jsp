<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1 id="title">选择</h1>
<%@ include file="tpl.jspf" %>
<table id="grid" border="1"></table>
<p><span id="grid-page"></span> <button onclick="turn(-1)">上一页</button> <button onclick="turn(1)">下一页</button> <button onclick="pick()">选定</button></p>
<pre id="msg"></pre>
<script>
/* the chosen rows go to the opener's onSelect(rows) */
var url = '/queryDefAction/queryDatas', cols = [], rows = [];
function show() {
	var table = document.getElementById('grid');
	table.params = {code: code, searchData: searchData()};
	return App.grid('grid', url, cols).then(function (res) {
		rows = res.rows || [];
		if (!cols.length && rows.length) { cols = viewCols(rows); return show(); }
	});
}
function search() { document.getElementById('grid').page = 1; show(); }
function turn(step) { var t = document.getElementById('grid'); t.page = Math.max(1, (t.page || 1) + step); show(); }
function pick() {
	var ids = App.checked('grid').split(',');
	var list = rows.filter(function (r) { return ids.indexOf(String(r.ID)) >= 0; });
	if (window.opener && window.opener.onSelect) { window.opener.onSelect(list); window.close(); }
	else App.show(list);
}
loadDef().then(function () { cols = viewCols(); show(); });
</script>
</body>
</html>
