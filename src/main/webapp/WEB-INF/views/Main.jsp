<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>主页</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>主页</h1>
<p><span id="user"></span> <a href="${pageContext.request.contextPath}/toSelectOrg">切换组织</a> <a href="${pageContext.request.contextPath}/logout">退出</a></p>
<table><tr>
	<td style="vertical-align:top;width:260px"><ul id="menu"></ul></td>
	<td style="vertical-align:top"><iframe name="content" style="width:1000px;height:700px;border:1px solid #ccc"></iframe></td>
</tr></table>
<script>
function render(menus) {
	return (menus || []).map(function (m) {
		var url = m.funcpointUrl || m.menuUrl;
		var label = url ? '<a target="content" href="' + App.ctx + url + '">' + m.name + '</a>' : m.name;
		return '<li>' + label + (m.subMenus && m.subMenus.length ? '<ul>' + render(m.subMenus) + '</ul>' : '') + '</li>';
	}).join('');
}
App.post('/menuAction/loadUserMenus', {sysFlag: 'PLATFORM', isGetAll: true}).then(function (menus) {
	document.getElementById('menu').innerHTML = render(menus);
});
App.post('/userAction/findCurrentUser').then(function (u) {
	document.getElementById('user').textContent = u.userName + (u.currentOrg ? ' / ' + u.currentOrg.name : '');
});
</script>
</body>
</html>
