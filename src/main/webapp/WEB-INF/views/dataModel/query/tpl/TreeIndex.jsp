<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1 id="title">查询</h1>
<%@ include file="tpl.jspf" %>
<p><label>关键字 <input id="keyword"></label> <button onclick="search()">查找</button></p>
<ul id="tree"></ul>
<pre id="msg"></pre>
<script>
/* children of a node (PID), loaded when the node is opened */
function load(pid, ul) {
	App.post('/queryDefAction/queryTreeDatas', {code: code, PID: pid, keyword: document.getElementById('keyword').value, searchData: searchData()}).then(function (rows) {
		var cols = viewCols(rows), ids = {};
		ul.innerHTML = '';
		rows = rows || [];
		rows.forEach(function (r) { ids[r.ID] = true; });
		/* without a PID every row comes back: show the roots (parent not among the rows) */
		rows.filter(function (r) { return pid || !ids[r.PID]; }).forEach(function (r) {
			var li = document.createElement('li'), sub = document.createElement('ul');
			li.innerHTML = '<a href="#">' + cols.map(function (c) { return r[c] == null ? '' : r[c]; }).join(' ') + '</a>';
			li.firstChild.onclick = function () { load(r.ID, sub); return false; };
			li.appendChild(sub);
			ul.appendChild(li);
		});
	});
}
function search() { load(new URLSearchParams(location.search).get('PID') || '', document.getElementById('tree')); }
loadDef().then(search);
</script>
</body>
</html>
