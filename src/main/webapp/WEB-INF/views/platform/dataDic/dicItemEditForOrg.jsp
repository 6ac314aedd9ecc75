<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>机构字典项</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>机构字典项</h1>
<p><a id="back" href="#">返回</a></p>
<form id="itemForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="dataDicCode"><input type="hidden" name="dataDicId">
	<input type="hidden" name="pid"><input type="hidden" name="seqNum"><input type="hidden" name="isShare">
	<p><label>编码 <input name="code"></label></p>
	<p><label>名称 <input name="name"></label></p>
	<p><label>值 <input name="value"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('itemForm'), q = new URLSearchParams(location.search), org = q.get('orgId') || '';
document.getElementById('back').href = App.ctx + '/dataDicAction/orgDataDicItemListView?dataDicCode=' + encodeURIComponent(q.get('dataDicCode') || '') + '&orgId=' + org;
App.fill(form, {dataDicCode: q.get('dataDicCode'), pid: q.get('pid') || '-1', isShare: 0});
function save() {
	App.post('/dataDicAction/saveDataDicItem', App.fields(form)).then(function (res) {
		if (!res.success) return App.show(res);
		App.fill(form, res.obj);
		App.post('/dataDicAction/saveDataDicItemOrg', {ids: res.obj.id, orgId: org}).then(App.show);
	});
}
if (q.get('id')) App.post('/dataDicAction/findDataDicItemById', {id: q.get('id')}).then(function (it) { App.fill(form, it); });
</script>
</body>
</html>
