<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>园区统计</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>园区统计</h1>
<p>园区 <select id="parkId" onchange="load()"><option value="">全部园区（合计）</option></select></p>
<h2>各年度累计开发面积（公顷）</h2>
<table id="ljkfmj" border="1"></table>
<h2>各年度投入财政资金（万元）</h2>
<table id="ndtrczzj" border="1"></table>
<script>
var start = '<c:out value="${param.id}"/>';
function load() {
	var p = {id: document.getElementById('parkId').value};
	App.grid('ljkfmj', '/parkStatAct/loadParkLJKFMJForYear', ['ND', 'LJKFMJ'], p);
	App.grid('ndtrczzj', '/parkStatAct/loadParkNDTRCZZJForYear', ['ND', 'NDTRCZZJ'], p);
}
App.post('/queryDefAction/queryDatas', {code: 'DM_PARK_INFO', pageSize: 100}).then(function (res) {
	var sel = document.getElementById('parkId');
	(res.rows || []).forEach(function (p) { sel.add(new Option(p.NAME, p.ID, false, p.ID == start)); });
	load();
});
</script>
</body>
</html>
