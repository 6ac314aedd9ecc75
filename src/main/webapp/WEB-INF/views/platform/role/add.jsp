<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增角色</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>新增角色</h1>
<form id="role" onsubmit="save(); return false;">
	<input type="hidden" name="id">
	<p><label>角色名称 <input name="roleName" required></label></p>
	<p><label>角色关键字 <input name="roleKey" required></label></p>
	<p><label>新用户默认角色 <select name="isDefault"><option value="0">否</option><option value="1">是</option></select></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/roleAction/indexView">返回</a></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('role');
function save() {
	App.post('/roleAction/saveRole', App.fields(form)).then(function (res) {
		App.show(res);
		if (res.success) App.fill(form, res.obj);
	});
}
</script>
</body>
</html>
