<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>项目管理</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>项目管理</h1>
<p>当前用户：<span id="me"></span>
	<a href="${pageContext.request.contextPath}/projectSearchAct/compQuery">项目综合查询</a>
	<a href="${pageContext.request.contextPath}/parkAct/orgIndex">本机构园区</a></p>

<h2>新增项目</h2>
<form id="add" onsubmit="addProject(); return false;">
	项目名称 <input name="XMMC" required> 项目类别 <input name="XMLB" size="6"> 产业类别 <input name="CYLB" size="6">
	总投资（万元） <input name="ZTZ" size="8"> 建设阶段 <input name="JSJD" size="6"> 新建/续建 <input name="XJXJ" size="6"> 资金国籍 <input name="ZJGJ" size="6">
	<button type="submit">保存</button>（项目编号按编码规则 PROJECT_CODE 生成）
</form>

<h2>项目</h2>
<p>项目申请状态：空-未申请 1-入库审核中 2-已入库 3-入库未通过；中止/终止状态：1-审核中 2-已中止/终止 3-未通过；运行状态：1-运行 2-停止</p>
<p><button onclick="apply('/projectAct/applyForStorage')">申请入库</button>
	意见 <input id="opinion">
	<button onclick="apply('/projectAct/applyForSuspend')">申请中止</button>
	<button onclick="apply('/projectAct/applyForStop')">申请终止</button>
	<button onclick="apply('/projectAct/applyForRestore')">申请恢复</button>
	<button onclick="go('/projectAct/toReportView?editAble=true&projectId=')">月报</button>
	<button onclick="go('/projectAct/projectCompView?projectId=')">项目详情</button>
	<button onclick="go('/projectAct/progressChartView?projectId=')">办理进度</button>
	<button onclick="go('/projectAct/problemAnalysisView?projectId=')">存在问题</button>
	<button onclick="del()">删除</button></p>
<table id="projects" border="1"></table>
<p><button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, -1)">上一页</button> <span id="projects-page"></span>
	<button onclick="App.turn('projects', '/queryDefAction/queryDatas', cols, 1)">下一页</button></p>

<h2>待我审批</h2>
<p><button onclick="approve()">审批</button></p>
<table id="todo" border="1"></table>
<p id="msg"></p>
<script>
var cols = ['XMBH', 'XMMC', 'XMLB', 'CYLB', 'ZTZ', 'JSJD', 'XMSQZT', 'XMZZZT', 'XMSTOPSTATE', 'YXZT', 'ID'];
function one(id) { return App.checked(id).split(',')[0]; }
function save(code, fields) { return App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: code, fields: fields}]})}); }
function load() { App.grid('projects', '/queryDefAction/queryDatas', cols, {code: 'DM_PROJECT_INFO', sortName: 'CREATETIME', sortOrder: 'desc'}); }
function addProject() { save('DM_PROJECT_INFO', App.fields(document.getElementById('add'))).then(function (res) { App.show(res); load(); }); }
function apply(url) { App.post(url, {id: one('projects'), opinion: document.getElementById('opinion').value}).then(function (res) { App.show(res); load(); }); }
function go(url) { location.href = App.ctx + url + encodeURIComponent(one('projects')); }
function del() { App.post('/formDataAct/delByIds', {code: 'DM_PROJECT_INFO', ids: App.checked('projects')}).then(function (res) { App.show(res); load(); }); }
function approve() { location.href = App.ctx + '/projectAct/toApproveView?processId=' + encodeURIComponent(one('todo')); }
App.post('/userAction/findCurrentUser').then(function (u) {
	document.getElementById('me').textContent = u.userName + (u.bureauOrg ? ' / ' + u.bureauOrg.name : '');
	App.grid('todo', '/queryDefAction/queryDatas', ['TITLE', 'EVENTTYPE', 'NODENAME', 'CREATETIME', 'ID'],
		{code: 'PARK_APPROVAL_TODO', searchData: JSON.stringify({ORGID: u.bureauOrg ? u.bureauOrg.id : ''}), pageSize: 50});
});
load();
</script>
</body>
</html>
