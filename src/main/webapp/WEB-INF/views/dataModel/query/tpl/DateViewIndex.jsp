<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1 id="title">查询</h1>
<%@ include file="tpl.jspf" %>
<p>按日期列分组：第一个展示列</p>
<div id="days"></div>
<pre id="msg"></pre>
<script>
/* rows sorted by the first view column, grouped by its date (yyyy-MM-dd) */
function search() {
	var cols = viewCols();
	App.post('/queryDefAction/queryDatas', {code: code, searchData: searchData(), pageSize: 1000, sortName: cols[0], sortOrder: 'asc'}).then(function (res) {
		var rows = res.rows || [], html = '', last = null;
		if (!cols.length) cols = viewCols(rows);
		rows.forEach(function (r) {
			var day = String(r[cols[0]] == null ? '' : r[cols[0]]).substring(0, 10);
			if (day !== last) { html += (last === null ? '' : '</ul>') + '<h3>' + day + '</h3><ul>'; last = day; }
			html += '<li>' + cols.slice(1).map(function (c) { return r[c] == null ? '' : r[c]; }).join(' ') + '</li>';
		});
		document.getElementById('days').innerHTML = html + (last === null ? '' : '</ul>');
	});
}
loadDef().then(search);
</script>
</body>
</html>
