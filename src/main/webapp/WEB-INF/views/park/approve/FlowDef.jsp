<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审批流程定义</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>审批流程定义</h1>
<p>申请提交后，先按申请机构的节点（第一个节点为申请机构自身的环节）依次审核；机构的节点走完后交给该机构的审核机构（扩展属性 DATA_AUDIT_ORG），
	从其第一个节点开始；没有下一节点也没有审核机构时流程结束。</p>
<p>机构 <select id="orgId" onchange="load()"></select></p>
<h2>审批节点（按顺序）</h2>
<p><button onclick="del()">删除选中节点</button></p>
<table id="nodes" border="1"></table>
<form id="add" onsubmit="add(); return false;">节点名称 <input name="NAME" required> <button type="submit">添加到末尾</button></form>
<h2>审核机构</h2>
<p>当前：<span id="audit"></span></p>
<p>审核机构 <select id="auditOrg"><option value="">（无）</option></select> <button onclick="setAudit()">保存</button></p>
<p id="msg"></p>
<script>
var auditAttr = null;
function orgId() { return document.getElementById('orgId').value; }
function load() {
	App.grid('nodes', '/queryDefAction/queryDatas', ['NAME', 'SN', 'ID'],
		{code: 'DM_APPROVAL_NODECONFIG', searchData: JSON.stringify({ORGID: orgId()}), sortName: 'SN', sortOrder: 'asc', pageSize: 100});
	App.post('/orgAction/loadOrgExtAttrs', {orgId: orgId()}).then(function (attrs) {
		auditAttr = (attrs || []).filter(function (a) { return a.extCode == 'DATA_AUDIT_ORG'; })[0] || null;
		document.getElementById('audit').textContent = auditAttr ? (auditAttr.attrViewName || '') + '（' + auditAttr.attrVal + '）' : '无';
		document.getElementById('auditOrg').value = auditAttr ? auditAttr.attrVal : '';
	});
}
function add() {
	var fields = {ORGID: orgId(), NAME: document.getElementById('add').elements.NAME.value};
	App.post('/formDataAct/submit', {datas: App.b64({datas: [{code: 'DM_APPROVAL_NODECONFIG', fields: fields}]})}).then(function (res) { App.show(res); load(); });
}
function del() { App.post('/formDataAct/delByIds', {code: 'DM_APPROVAL_NODECONFIG', ids: App.checked('nodes')}).then(function (res) { App.show(res); load(); }); }
function setAudit() {
	var sel = document.getElementById('auditOrg');
	if (!sel.value) {
		if (auditAttr) App.post('/orgAction/delOrgExtAttrs', {ids: auditAttr.id}).then(function (res) { App.show(res); load(); });
		return;
	}
	App.post('/orgAction/saveOrgExtAttr', {id: auditAttr ? auditAttr.id : null, orgId: orgId(), extCode: 'DATA_AUDIT_ORG', attrVal: sel.value,
		attrViewName: sel.options[sel.selectedIndex].text.trim(), attrType: 1}).then(function (res) { App.show(res); load(); });
}
/* the org tree, depth first, as options of both selects */
function addOrgs(pid, depth) {
	return App.post('/orgAction/queryOrgTreeNodes', {pid: pid, startOrg: '-1'}).then(function (orgs) {
		return (orgs || []).reduce(function (chain, o) {
			return chain.then(function () {
				var label = new Array(depth + 1).join('　') + o.name;
				document.getElementById('orgId').add(new Option(label, o.id));
				document.getElementById('auditOrg').add(new Option(label, o.id));
				return addOrgs(o.id, depth + 1);
			});
		}, Promise.resolve());
	});
}
App.post('/userAction/findCurrentUser').then(function (u) {
	addOrgs('-1', 0).then(function () {
		if (u.bureauOrg) document.getElementById('orgId').value = u.bureauOrg.id;
		load();
	});
});
</script>
</body>
</html>
