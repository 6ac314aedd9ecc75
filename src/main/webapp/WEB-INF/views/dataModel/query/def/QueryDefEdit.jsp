<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查询定义编辑</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>查询定义编辑</h1>
<form id="editForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="funcPointId">
	<p><label>编码 <input name="code" required></label></p>
	<p><label>标题 <input name="title" required></label></p>
	<p><label>分组（数据字典 DATAMODEL_GROUP 的项编码） <input name="dataModelGroupCode" required></label></p>
	<p><label>展示方式 <select name="viewType">
		<option value="grid">表格</option><option value="tree">树</option><option value="treeGrid">树表格</option><option value="dateView">日期视图</option>
	</select></label></p>
	<p><label>查询SQL（select 语句，条件接在其 where 之后；为空时使用脚本返回的SQL）<br>
		<textarea name="sqlStr" rows="6" cols="100">select * from  where 1=1 </textarea></label></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/queryDefAction/indexView">返回</a></p>
</form>
<pre id="msg"></pre>
<script>
var form = document.getElementById('editForm');
var id = new URLSearchParams(location.search).get('id');
if (id) App.post('/queryDefAction/findQueryDefById', {id: id}).then(function (q) { App.fill(form, q); });
function save() {
	App.post('/queryDefAction/saveQueryDef', {datas: App.b64(App.fields(form))}).then(App.show);
}
</script>
</body>
</html>
