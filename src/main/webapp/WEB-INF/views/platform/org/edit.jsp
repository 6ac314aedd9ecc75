<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑组织机构</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>编辑组织机构</h1>
<form id="org" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="seqNum">
	<p><label>上级机构id <input name="pid" value="-1" required></label></p>
	<p><label>名称 <input name="name" required></label></p>
	<p><label>全称 <input name="fullName"></label></p>
	<p><label>编码 <input name="code"></label></p>
	<p><label>类型 <input name="orgType" list="orgTypes" value="DEPT" required></label> （UNITS、CITY、ORG 为独立单位）<datalist id="orgTypes"><option value="DEPT"><option value="ORG"><option value="UNITS"><option value="CITY"></datalist></p>
	<p><label>行政区划编码 <input name="adminDivCode"></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/orgAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('org'), q = new URLSearchParams(location.search);
function save() {
	App.post('/orgAction/saveOrg', App.fields(form)).then(function (res) {
		App.show(res);
		if (res.success) App.fill(form, res.obj);
	});
}
if (q.get('pid')) form.elements.pid.value = q.get('pid');
if (q.get('id')) App.post('/orgAction/getOrg', {id: q.get('id')}).then(function (o) { App.fill(form, o); });
</script>
</body>
</html>
