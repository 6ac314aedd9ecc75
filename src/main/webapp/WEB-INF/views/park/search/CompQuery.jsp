<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>项目综合查询</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>项目综合查询</h1>
<form id="search" onsubmit="search(); return false;">
	项目名称 <input name="XMMC"> 项目类别 <input name="XMLB" size="6"> 产业类别 <input name="CYLB" size="6">
	项目申请状态 <select name="XMSQZT"><option value="">全部</option><option value="1">入库审核中</option><option value="2">已入库</option><option value="3">入库未通过</option></select>
	<button type="submit">查询</button>
</form>
<p><button onclick="location.href = App.ctx + '/projectAct/projectCompView?projectId=' + encodeURIComponent(App.checked('projects').split(',')[0])">项目详情</button></p>
<table id="projects" border="1"></table>
<p><button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, -1)">上一页</button> <span id="projects-page"></span>
	<button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, 1)">下一页</button></p>
<script>
var cols = ['XMBH', 'XMMC', 'XMLB', 'CYLB', 'ZTZ', 'JSJD', 'XJXJ', 'ZJGJ', 'XMSQZT', 'YXZT', 'ID'];
function search() {
	document.getElementById('projects').page = 1;
	App.grid('projects', '/queryDefAction/queryDatas', cols, {code: 'DM_PROJECT_INFO', searchData: JSON.stringify(App.fields(document.getElementById('search')))});
}
search();
</script>
</body>
</html>
