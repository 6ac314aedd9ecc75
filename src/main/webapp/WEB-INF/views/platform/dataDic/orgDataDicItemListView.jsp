<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="p" uri="/platform-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>机构字典项</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>机构字典项：<c:out value="${dataDic.name}"/> (<c:out value="${dataDic.code}"/>)</h1>
<p>机构：<c:out value="${orgId}"/></p>
<form method="get" action="${pageContext.request.contextPath}/dataDicAction/orgDataDicItemListView">
	<label>字典编码 <input name="dataDicCode" value="<c:out value='${param.dataDicCode}'/>"></label>
	<label>机构id <input name="orgId" value="<c:out value='${orgId}'/>"></label>
	<button type="submit">打开</button>
</form>
<c:if test="${not empty dataDic}">
<h2>字典项</h2>
<table id="allItems" border="1">
	<tr><th></th><th>序号</th><th>编码</th><th>名称</th><th>值</th><th>共享</th></tr>
	<p:dataDic dicCode="${dataDic.code}" var="item" indexVar="i">
	<tr><td><input type="checkbox" value="<c:out value='${item.id}'/>"></td><td>${i + 1}</td><td><c:out value="${item.code}"/></td>
		<td><c:out value="${item.name}"/></td><td><c:out value="${item.value}"/></td><td>${item.isShare == 1 ? '是' : '否'}</td></tr>
	</p:dataDic>
</table>
<p><button onclick="link()">关联到机构</button>
	<button onclick="location.href = App.ctx + '/dataDicAction/dicItemEditForOrgView?dataDicCode=' + encodeURIComponent(CODE) + '&orgId=' + ORG">新增机构字典项</button></p>
<h2>机构可用的字典项</h2>
<table id="orgItems" border="1"></table>
<p><button onclick="unlink()">取消关联</button></p>
<p id="msg"></p>
<script>
var CODE = '<c:out value="${dataDic.code}"/>', ORG = '<c:out value="${orgId}"/>';
function loadOrgItems() {
	App.grid('orgItems', '/dataDicAction/queryDicItemTreeForOrg', ['code', 'name', 'value', 'isShare'], {dataDicCode: CODE, orgId: ORG});
}
function link() {
	var ids = App.checked('allItems');
	if (ids) App.post('/dataDicAction/saveDataDicItemOrg', {ids: ids, orgId: ORG}).then(App.show).then(loadOrgItems);
}
function unlink() {
	var ids = App.checked('orgItems');
	if (ids) App.post('/dataDicAction/delItemOrgForOrgByIds', {ids: ids, orgId: ORG}).then(App.show).then(loadOrgItems);
}
loadOrgItems();
</script>
</c:if>
</body>
</html>
