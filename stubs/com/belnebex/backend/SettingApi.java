// 替身（后台服务器的一部分，真服务器这里拿不到）：设置里照片与位置的接口。
// 上传图片（按 imgType 分给登记的处理：1头像相册 2实名认证）、相册、头像、照片显示方式、
// 商圈列表、更新位置（手机定位与个人/求职/招聘的自定义位置）、选用哪种位置
package com.belnebex.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SettingApi {

	/** 相册最多几张 */
	static final int MAX_IMAGES = 5;

	private SettingApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("uploadImg", SettingApi::uploadImg);
		s.addSwitch("getImgList", SettingApi::getImgList);
		s.addSwitch("deleteImg", SettingApi::deleteImg);
		s.addSwitch("setIcon", SettingApi::setIcon);
		s.addSwitch("updateImgType", SettingApi::updateImgType);
		s.addSwitch("getDistrictList", SettingApi::getDistrictList);
		s.addSwitch("updateLocation", SettingApi::updateLocation);
		s.addSwitch("setUseLocation", SettingApi::setUseLocation);
		s.addUploadType(1, SettingApi::uploadAvatar);
		s.addUploadType(2, SettingApi::uploadPerAuth);
	}

	// ---------------- 照片 ----------------

	/** multipart 上传：token、imgType、imgId 与文件 file1（file2…），按 imgType 交给登记的处理 */
	static JsonObject uploadImg(Request r) throws Exception {
		r.user();
		BackendServer.Endpoint handler = r.server.uploadTypes.get(r.num("imgType"));
		if (handler == null) {
			throw new ApiException("图片类型不正确");
		}
		return handler.handle(r);
	}

	/** 相册照片：imgId 为 0 时新增（第一张成为头像），否则替换该照片 */
	private static JsonObject uploadAvatar(Request r) throws ApiException {
		User u = r.user();
		int imgId = r.num("imgId");
		User.Img img = imgId == 0 ? null : u.image(imgId);
		if (imgId != 0 && img == null) {
			throw new ApiException("照片不存在");
		}
		if (img == null && u.images.size() >= MAX_IMAGES) {
			throw new ApiException("最多只能上传" + MAX_IMAGES + "张照片");
		}
		String url = r.saveUpload("file1", "img", "请选择图片");
		if (img == null) {
			img = new User.Img();
			img.imgId = r.store.nextImgId();
			if (u.icon() == null) {
				img.imgIsIcon = 1;
				if (u.imgType == 0) {
					u.imgType = 1;
				}
			}
			u.images.add(img);
			img.imgOrderNum = String.valueOf(u.images.size());
		}
		img.imgBig = img.imgMiddle = img.imgSmall = url;
		img.imgCheckStatus = 1;
		img.createDate = Store.now();
		return BackendServer.ok("上传成功");
	}

	/** 实名认证：身份证照片 file1、身份证号 identitys、联系电话 contactPhone，提交后为认证中 */
	private static JsonObject uploadPerAuth(Request r) throws ApiException {
		User u = r.user();
		String idCard = r.need("identitys", "请输入身份证号码");
		if (!idCard.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
			throw new ApiException("请输入正确的身份证号码");
		}
		u.perAuthImg = r.saveUpload("file1", "auth", "请上传身份证照片");
		u.idCardNum = idCard.toUpperCase();
		u.perAuthPhone = r.str("contactPhone");
		u.perAuthStatus = 2;
		r.store.addMessage(u, 0, 0, 0, "实名认证资料已提交", "您的实名认证资料已提交，我们会尽快审核，请耐心等待。");
		return BackendServer.ok("提交成功");
	}

	static JsonObject getImgList(Request r) throws ApiException {
		User u = r.user();
		JsonObject ret = BackendServer.ok("成功");
		ret.add("imgList", BackendServer.GSON.toJsonTree(r.page(u.images, ret)));
		return ret;
	}

	/** 删照片；删的是头像时下一张成为头像，删光后不再显示照片 */
	static JsonObject deleteImg(Request r) throws ApiException {
		User u = r.user();
		User.Img img = image(r, u);
		u.images.remove(img);
		for (int i = 0; i < u.images.size(); i++) {
			u.images.get(i).imgOrderNum = String.valueOf(i + 1);
		}
		if (img.imgIsIcon == 1 && !u.images.isEmpty()) {
			u.images.get(0).imgIsIcon = 1;
		}
		if (u.images.isEmpty()) {
			u.imgType = 0;
		}
		return BackendServer.ok("删除成功");
	}

	static JsonObject setIcon(Request r) throws ApiException {
		User u = r.user();
		User.Img img = image(r, u);
		for (User.Img one : u.images) {
			one.imgIsIcon = 0;
		}
		img.imgIsIcon = 1;
		return BackendServer.ok("设置成功");
	}

	/** 照片显示方式：0不显示 1头像 2相册 */
	static JsonObject updateImgType(Request r) throws ApiException {
		User u = r.user();
		int imgType = r.num("imgType");
		if (imgType < 0 || imgType > 2) {
			throw new ApiException("照片显示方式不正确");
		}
		if (imgType != 0 && u.images.isEmpty()) {
			throw new ApiException("请先上传照片");
		}
		u.imgType = imgType;
		return BackendServer.ok("修改成功");
	}

	private static User.Img image(Request r, User u) throws ApiException {
		User.Img img = u.image(r.num("imgId"));
		if (img == null) {
			throw new ApiException("照片不存在");
		}
		return img;
	}

	// ---------------- 位置 ----------------

	/** 某县区的商圈 */
	static JsonObject getDistrictList(Request r) throws ApiException {
		int countyId = r.num("countyId");
		List<Store.District> list = new ArrayList<>();
		for (Store.District d : Store.DISTRICTS) {
			if (d.countyId == countyId) {
				list.add(d);
			}
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("districtList", BackendServer.GSON.toJsonTree(list));
		return ret;
	}

	/**
	 * 更新位置：locationType 1手机定位（lat、lon），2求职、3招聘、4个人的自定义位置（商圈 districtId、
	 * 其经纬度与详细地址 locationAddr）
	 */
	static JsonObject updateLocation(Request r) throws ApiException {
		User u = r.user();
		int type = r.num("locationType");
		String lat = r.str("lat");
		String lon = r.str("lon");
		if (type == 1) {
			if (!isCoordinate(lat) || !isCoordinate(lon)) {
				throw new ApiException("位置信息不正确");
			}
			u.mobileLat = lat;
			u.mobileLon = lon;
			u.lastLocateTime = Store.now();
			return BackendServer.ok("成功");
		}
		if (type < 2 || type > 4) {
			throw new ApiException("位置类型不正确");
		}
		Store.District d = Store.district(r.num("districtId"));
		if (d == null) {
			throw new ApiException("请选择商圈");
		}
		User.Place p = new User.Place();
		p.districtId = d.districtId;
		boolean given = isCoordinate(lat) && isCoordinate(lon);
		p.lat = given ? lat : d.districtLat;
		p.lon = given ? lon : d.districtLon;
		String addr = r.str("locationAddr");
		p.addr = addr == null || addr.trim().isEmpty() ? null : addr.trim();
		if (type == 2) {
			u.jobPlace = p;
		} else if (type == 3) {
			u.recruitPlace = p;
		} else {
			u.place = p;
		}
		return BackendServer.ok("设置成功");
	}

	/** 选用哪种位置：useType 1求职 2招聘 3个人；locationType 1手机定位 2自定义（须先设好） */
	static JsonObject setUseLocation(Request r) throws ApiException {
		User u = r.user();
		int useType = r.num("useType");
		int locationType = r.num("locationType");
		if (locationType != 1 && locationType != 2) {
			throw new ApiException("位置类型不正确");
		}
		User.Place p = useType == 1 ? u.jobPlace : useType == 2 ? u.recruitPlace : u.place;
		if (locationType == 2 && p == null) {
			throw new ApiException("请先设置自定义位置");
		}
		switch (useType) {
		case 1:
			u.jobLocationType = locationType;
			break;
		case 2:
			u.recruitLocationType = locationType;
			break;
		case 3:
			u.locationType = locationType;
			break;
		default:
			throw new ApiException("位置用途不正确");
		}
		return BackendServer.ok("设置成功");
	}

	/** 按商圈写上省、市、县区、商圈的 id 与名称：prefix + ProvinceId/ProvinceName/CityId/…/DistrictName */
	static void placeNames(JsonObject o, String prefix, User.Place p) {
		Store.District d = Store.district(p.districtId);
		Store.Region county = Store.REGIONS.get(d.countyId);
		Store.Region city = Store.REGIONS.get(county.pid);
		Store.Region province = Store.REGIONS.get(city.pid);
		o.addProperty(prefix + "ProvinceId", province.id);
		o.addProperty(prefix + "ProvinceName", province.name);
		o.addProperty(prefix + "CityId", city.id);
		o.addProperty(prefix + "CityName", city.name);
		o.addProperty(prefix + "CountyId", county.id);
		o.addProperty(prefix + "CountyName", county.name);
		o.addProperty(prefix + "DistrictId", d.districtId);
		o.addProperty(prefix + "DistrictName", d.districtName);
	}

	private static boolean isCoordinate(String s) {
		try {
			return s != null && !Double.isNaN(Double.parseDouble(s.trim()));
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
