-- 重建(在项目根目录下): python3 -c "import sqlite3,os; f='src/main/assets/database.db'; os.path.exists(f) and os.remove(f); c=sqlite3.connect(f); c.executescript(open('src/main/sql/database.sql',encoding='utf-8').read()); c.commit(); c.close()"
--
-- 随应用发布的首次运行数据库 assets/database.db
-- 首次打开时 DatabaseHelper.copyDatabaseToSD 把它复制到 files/database.db;
-- 已存在且 dbversion.version 为 6 时不再复制.

-- 数据库版本(OperateDBVersionDatabase.getDBVersion)
CREATE TABLE dbversion (
    version INTEGER NOT NULL
);
INSERT INTO dbversion (version) VALUES (6);

-- 省/市/县(OperateCityDatabase.getLocationFromPid: select * from location where pid = ? and type = ?)
-- type: 1 省份(pid = 0), 2 城市(pid = 省份 id), 3 县/区(pid = 城市 id)
-- 县/区以下的"地区"(商圈)由服务器 getDistrictList(countyId) 给出
CREATE TABLE location (
    id   INTEGER PRIMARY KEY,
    name TEXT    NOT NULL,
    pid  INTEGER NOT NULL,
    type INTEGER NOT NULL
);
CREATE INDEX location_pid_type ON location (pid, type);

INSERT INTO location (id, name, pid, type) VALUES
    (110000, '北京市', 0, 1),
    (310000, '上海市', 0, 1),
    (330000, '浙江省', 0, 1),
    (440000, '广东省', 0, 1);

INSERT INTO location (id, name, pid, type) VALUES
    (110100, '北京市', 110000, 2),
    (310100, '上海市', 310000, 2),
    (330100, '杭州市', 330000, 2),
    (440100, '广州市', 440000, 2),
    (440300, '深圳市', 440000, 2);

INSERT INTO location (id, name, pid, type) VALUES
    (110101, '东城区', 110100, 3),
    (110105, '朝阳区', 110100, 3),
    (110108, '海淀区', 110100, 3),
    (310101, '黄浦区', 310100, 3),
    (310104, '徐汇区', 310100, 3),
    (310115, '浦东新区', 310100, 3),
    (330106, '西湖区', 330100, 3),
    (330108, '滨江区', 330100, 3),
    (440104, '越秀区', 440100, 3),
    (440106, '天河区', 440100, 3),
    (440304, '福田区', 440300, 3),
    (440305, '南山区', 440300, 3);

-- 小贴士(OperateTipsDatabase: tipsTag -> tipsContent; 登录后由服务器的列表整体替换)
CREATE TABLE tips (
    tipsTag     TEXT NOT NULL,
    tipsContent TEXT
);

INSERT INTO tips (tipsTag, tipsContent) VALUES
    ('Job_1_1', '隐身求职：开启后，您的求职信息只对您主动应聘的招聘方可见，其他人无法在求职列表中看到您。'),
    ('Job_1_2', '求职者设置了联系方式的公开范围，双方达成意向(对方接受邀约或您接受应聘)后才能看到全部联系方式。'),
    ('Job_2_1', '请至少选择一种值得信赖的联系方式，招聘方在双方达成意向后通过它联系您。'),
    ('Job_3_1', '使用手机定位：按照手机当前所在的位置为您推荐附近的招聘信息，需要允许应用获取定位信息。'),
    ('Job_3_2', '自定义位置：选择省、市、县/区和地区，按照您选择的位置为您推荐附近的招聘信息。'),
    ('Job_4_1', '值得信赖的联系方式：注册手机号、已验证的备用手机号和邮箱，招聘方可放心联系。'),
    ('Job_4_2', '其他联系方式：电话、微信、微博、QQ、个人主页等，未经验证，仅供参考。'),
    ('Job_5_1', '隐身求职：开启后，您的求职信息不会出现在求职列表中，只有您应聘过的招聘方可以看到。'),
    ('Job_5_2', '允许分享：开启后，看到您求职信息的人可以把它分享给好友，让更多招聘方看到您。'),
    ('My_1_1', '值得信赖的联系方式：注册手机号、已验证的备用手机号和邮箱。'),
    ('My_1_2', '其他联系方式：电话、微信、微博、QQ、个人主页、公司主页，可添加多个。'),
    ('My_2_1', '求职照片：可以不显示照片、只显示头像，或显示您的相册。'),
    ('My_2_2', '照片管理：可上传多张照片，选择其中一张设为头像，也可更换或删除照片。'),
    ('My_3_1', '信息公开：设为公开的信息会显示在您的求职信息中，不公开的信息只有您自己能看到。'),
    ('My_4_1', '基本信息：实名认证需要与身份证一致的姓名、性别和生日，提交认证后修改基本信息会导致认证失效。'),
    ('My_4_2', '实名认证：填写身份证号码并上传手持身份证的照片，审核通过后您的信息将显示认证标识。'),
    ('Recruit_1_1', '认证标识表示该招聘方已通过名片认证或企业授权认证，信息更可信。'),
    ('Recruit_1_2', '招聘方的联系方式在您应聘且对方接受后才能查看。'),
    ('Recruit_2_1', '名片认证：上传您本人的名片照片并留下联系方式，审核通过后招聘信息将显示认证标识。'),
    ('Recruit_3_1', '企业授权认证：上传名片和加盖公章的授权书照片，审核通过后招聘信息将显示企业认证标识。'),
    ('Recruit_5_1', '值得信赖的联系方式：注册手机号、已验证的备用手机号和邮箱，求职者可放心联系。'),
    ('Recruit_5_2', '其他联系方式：电话、微信、微博、QQ、公司主页等，未经验证，仅供参考。'),
    ('Recruit_6_1', '允许分享：开启后，看到您招聘启事的人可以把它分享给好友，让更多求职者看到。'),
    ('Recruit_7_1', '招聘启事地址：求职者按照这里设置的位置查看您的招聘与他们之间的距离。'),
    ('Setting_1_1', '使用手机定位：按照手机当前所在的位置计算距离，需要允许应用获取定位信息。'),
    ('Setting_1_2', '自定义常驻位置：选择省、市、县/区和地区，按照您选择的位置计算距离。');

-- 用户信息缓存(OperateUserInfoDatabase: 最近一次的用户信息 JSON)
CREATE TABLE userinfo (
    userinfo   TEXT,
    updatetime TEXT
);

-- 通讯录缓存(OperateContactsDatabase: 推荐好友页面读取的手机联系人)
CREATE TABLE contacts (
    name     TEXT,
    mobile   TEXT,
    sort_key TEXT
);
