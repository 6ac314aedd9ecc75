<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据模型字段</title><script src="${pageContext.request.contextPath}/static/app.js"></script></head>
<body>
<h1>数据模型字段</h1>
<p><a id="back" href="#">返回数据模型</a></p>
<form id="fieldForm" onsubmit="save(); return false;">
	<input type="hidden" name="id"><input type="hidden" name="dataModelId"><input type="hidden" name="sn"><input type="hidden" name="multiRelDataModelCode">
	<p><label>编码（列名） <input name="code"></label> <label>名称 <input name="name"></label></p>
	<p><label>类型 <select name="type">
		<option value="varchar">字符 varchar</option><option value="number">数值 number</option><option value="int">整数 int</option>
		<option value="date">日期 date</option><option value="dateTime">日期时间 dateTime</option>
		<option value="clob">长文本 clob</option><option value="blob">二进制 blob</option>
		<option value="singleRef">单选引用 singleRef</option><option value="multipleRef">多选引用 multipleRef（模型生成物理表后添加）</option>
		<option value="subModel">子模型 subModel</option></select></label>
		<label>长度 <input name="size" size="5"></label> <label>小数位 <input name="scale" size="5"></label></p>
	<p><label>控件 <select name="controlType">
		<option value="text">文本框</option><option value="textarea">多行文本</option><option value="hidden">隐藏</option>
		<option value="date">日期</option><option value="dateTime">日期时间</option><option value="fileUpload">附件</option></select></label>
		<label>日期格式 <input name="dateTimeFormat" placeholder="yyyy-MM-dd HH:mm:ss"></label></p>
	<p><label>必填 <select name="isRequired"><option value="0">否</option><option value="1">是</option></select></label>
		<label>主键 <select name="isPrimaryKey"><option value="0">否</option><option value="1">是</option></select></label>
		<label>不可重复 <select name="checkDuplicate"><option value="0">否</option><option value="1">是</option></select></label>
		<label>默认当前时间 <select name="isDefaultTime"><option value="0">否</option><option value="1">是</option></select></label>
		<label>默认值 <input name="defaultValue"></label></p>
	<p><label>引用的数据模型编码 <input name="relDataModelCode"></label>
		<label>显示字段（引用） <input name="relDataModelViewFieldCode"></label>
		<label>指向本行id的字段（子模型） <input name="relDataModelFieldCode"></label></p>
	<p><label>备注 <input name="remarks" size="40"></label></p>
	<p><button type="submit">保存</button></p>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById('fieldForm'), q = new URLSearchParams(location.search);
document.getElementById('back').href = App.ctx + '/dataModelDefAct/editView?id=' + q.get('dataModelId');
App.fill(form, {dataModelId: q.get('dataModelId')});
function save() {
	var o = App.fields(form);
	for (var k in o) if (o[k] === '') delete o[k];
	App.post('/dataModelFieldDefAct/saveDef', o).then(function (res) {
		App.show(res);
		if (res.success && !o.id) location.href = document.getElementById('back').href;
	});
}
if (q.get('id')) App.post('/dataModelFieldDefAct/findById', {id: q.get('id')}).then(function (d) { App.fill(form, d); });
</script>
</body>
</html>
