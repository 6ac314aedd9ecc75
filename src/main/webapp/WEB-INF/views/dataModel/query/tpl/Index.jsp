<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1 id="title">查询</h1>
<%@ include file="tpl.jspf" %>
<table id="grid" border="1"></table>
<p><span id="grid-page"></span> <button onclick="turn(-1)">上一页</button> <button onclick="turn(1)">下一页</button>
	<button onclick="App.post('/queryDefAction/queryTotal', {code: code, searchData: searchData()}).then(App.show)">总数</button> <span>点击列头排序</span></p>
<pre id="msg"></pre>
<script>
var url = '/queryDefAction/queryDatas', cols = [], sort = {};
function show() {
	var table = document.getElementById('grid');
	table.params = Object.assign({code: code, searchData: searchData()}, sort);
	return App.grid('grid', url, cols).then(function (res) {
		if (!cols.length && res.rows && res.rows.length) { cols = viewCols(res.rows); return show(); }
		Array.prototype.forEach.call(table.querySelectorAll('th'), function (th, i) {
			if (i > 0) th.onclick = function () {
				sort = {sortName: cols[i - 1], sortOrder: sort.sortName == cols[i - 1] && sort.sortOrder == 'asc' ? 'desc' : 'asc'};
				show();
			};
		});
	});
}
function search() { document.getElementById('grid').page = 1; show(); }
function turn(step) { var t = document.getElementById('grid'); t.page = Math.max(1, (t.page || 1) + step); show(); }
loadDef().then(function () { cols = viewCols(); show(); });
</script>
</body>
</html>
