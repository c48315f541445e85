/*
 * Sorts an IPTV-style channel into a display category from its name and original group title,
 * returning "央视", "港澳台", "卫视", a province, a country, or the group title itself. The static tables
 * are filled once, in textual order, by the static blocks through registerProvince and
 * registerCountry, and KNOWN_CHANNEL_NAMES is then built from the finished province table.
 * resolveChannel normalises both strings, then runs a fixed chain of checks where the first hit
 * returns. matchProvince and toSimplifiedChinese are helpers that resolveChannel also uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static tables and static methods; all state is shared and written only during class
 * initialisation.
 */
public abstract class ChannelResolver {

	// 括号内容、清晰度标记及"频道"字样，从频道名中去除
	public static final Pattern QUALITY_TAG_PATTERN = Pattern
			.compile("(\\(.*?\\)|（.*?）|\\[.*?]|【.*?】|超高清|高清|超清|标清|蓝光|4K|8K|FHD|UHD|HD|SD|1080P|720P|频道)");
	/**
	 * Applied after quality tags are gone, so "CCTV-1 HD" becomes "CCTV-1 " and then "CCTV1".
	 */
	public static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s\\-_·.—－・]");
	/**
	 * Used twice because tag removal can expose new leading symbols: "【高清】CCTV" loses "【", then
	 * "高清", leaving "】CCTV", and the second pass yields "CCTV".
	 */
	public static final Pattern LEADING_SYMBOL_PATTERN = Pattern.compile("^[^\\p{L}\\p{N}]+");
	// 只在一到三位数字后紧跟 ] )】 或 . 、 : 空格等分隔符，且其后为文字时才剥离
	public static final Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^\\d{1,3}(?:[\\])）】][.、:：\\-_\\s]*|[.、:：\\-_\\s]+)(?=\\p{L})");

	/**
	 * Matched as prefixes of the normalised name and checked before every other rule, so a name
	 * starting with "中国教育" is classed as 央视.
	 */
	public static final String[] CCTV_ALIASES = { "CCTV", "CETV", "CGTN", "央视", "中央电视台", "中央", "中国教育" };
	/**
	 * Prefix matches against the upper-cased name, which is why the Latin entries are upper case.
	 */
	public static final String[] HK_TW_BRAND_PREFIXES = { "凤凰", "翡翠", "明珠", "无线", "澳视", "澳门", "澳亚", "中天", "东森", "三立",
			"民视", "华视", "台视", "中视", "公视", "纬来", "星空卫视", "华娱卫视", "莲花卫视", "香港", "台湾", "年代", "非凡", "龙祥", "大爱", "八大",
			"好消息", "壹电视", "TVB", "VIUTV", "RTHK", "TVBS", "J2", "HOY", "NOWTV", "ATV", "TDM" };
	/**
	 * Matched anywhere in the name, unlike the prefixes above.
	 */
	public static final String[] HK_TW_BRAND_KEYWORDS = { "凤凰", "翡翠", "TVB", "VIUTV", "香港", "台湾" };
	/**
	 * Tested against the group title, so a group such as "港澳台" wins even over a name containing
	 * "卫视".
	 */
	public static final String[] HK_TW_REGION_KEYWORDS = { "港澳台", "香港", "澳门", "台湾", "港台", "台港澳" };

	// 省份 → 省名及所辖城市名（按频道名前缀匹配）
	public static final LinkedHashMap<String, String[]> PROVINCE_CITIES = new LinkedHashMap<>();
	/**
	 * Maps each province to its 0-based registration position; matchProvince walks its keys for
	 * exact equality.
	 */
	public static final LinkedHashMap<String, Integer> PROVINCE_INDEX = new LinkedHashMap<>();

	static {
		// 直辖市
		registerProvince("北京", "");
		registerProvince("天津", "");
		// 华北
		registerProvince("河北",
				"石家庄,唐山,秦皇岛,邯郸,邢台,保定,张家口,承德,沧州,廊坊,衡水");
		registerProvince("山西",
				"太原,大同,阳泉,长治,晋城,朔州,晋中,运城,忻州,临汾,吕梁");
		registerProvince("内蒙古",
				"内蒙,呼和浩特,包头,乌海,赤峰,通辽,鄂尔多斯,呼伦贝尔,巴彦淖尔,乌兰察布,兴安盟,锡林郭勒,阿拉善");
		// 东北
		registerProvince("辽宁",
				"沈阳,大连,鞍山,抚顺,本溪,丹东,锦州,营口,阜新,辽阳,盘锦,铁岭,朝阳,葫芦岛");
		registerProvince("吉林", "长春,四平,辽源,通化,白山,松原,白城,延边");
		registerProvince("黑龙江",
				"黑龙,哈尔滨,齐齐哈尔,鸡西,鹤岗,双鸭山,大庆,伊春,佳木斯,七台河,牡丹江,黑河,绥化");
		// 华东
		registerProvince("上海", "");
		registerProvince("江苏",
				"南京,无锡,徐州,常州,苏州,南通,连云港,淮安,盐城,扬州,镇江,泰州,宿迁");
		registerProvince("浙江",
				"杭州,宁波,温州,嘉兴,湖州,绍兴,金华,衢州,舟山,台州,丽水");
		registerProvince("安徽",
				"合肥,芜湖,蚌埠,淮南,马鞍山,淮北,铜陵,安庆,黄山,滁州,阜阳,宿州,六安,亳州,池州,宣城");
		registerProvince("福建", "福州,厦门,莆田,三明,泉州,漳州,南平,龙岩,宁德");
		registerProvince("江西",
				"南昌,景德镇,萍乡,九江,新余,鹰潭,赣州,吉安,宜春,抚州,上饶");
		registerProvince("山东",
				"济南,青岛,淄博,枣庄,东营,烟台,潍坊,济宁,泰安,威海,日照,临沂,德州,聊城,滨州,菏泽");
		// 华中
		registerProvince("河南",
				"郑州,开封,洛阳,平顶山,安阳,鹤壁,新乡,焦作,濮阳,许昌,漯河,三门峡,南阳,商丘,信阳,周口,驻马店");
		registerProvince("湖北",
				"武汉,黄石,十堰,宜昌,襄阳,鄂州,荆门,孝感,荆州,黄冈,咸宁,随州,恩施");
		registerProvince("湖南",
				"长沙,株洲,湘潭,衡阳,邵阳,岳阳,常德,张家界,益阳,郴州,永州,怀化,娄底,湘西");
		// 华南
		registerProvince("广东",
				"广州,深圳,珠海,汕头,佛山,韶关,湛江,肇庆,江门,茂名,惠州,梅州,汕尾,河源,阳江,清远,东莞,中山,潮州,揭阳,云浮,珠江");
		registerProvince("广西",
				"南宁,柳州,桂林,梧州,北海,防城港,钦州,贵港,玉林,百色,贺州,河池,来宾,崇左");
		registerProvince("海南", "海口,三亚,三沙,儋州");
		// 西南
		registerProvince("重庆", "");
		registerProvince("四川",
				"成都,自贡,攀枝花,泸州,德阳,绵阳,广元,遂宁,内江,乐山,南充,眉山,宜宾,广安,达州,雅安,巴中,资阳,阿坝,甘孜,凉山");
		registerProvince("贵州",
				"贵阳,六盘水,遵义,安顺,毕节,铜仁,黔东南,黔南,黔西南");
		registerProvince("云南",
				"昆明,曲靖,玉溪,保山,昭通,丽江,普洱,临沧,楚雄,红河,文山,西双版纳,大理,德宏,怒江,迪庆");
		registerProvince("西藏", "拉萨,日喀则,昌都,林芝,山南,那曲");
		// 西北
		registerProvince("陕西", "西安,铜川,宝鸡,咸阳,渭南,延安,汉中,榆林,安康,商洛");
		registerProvince("甘肃",
				"兰州,嘉峪关,金昌,白银,天水,武威,张掖,平凉,酒泉,庆阳,定西,陇南,临夏,甘南");
		registerProvince("青海", "西宁,海东,海北,黄南,果洛,玉树,海西");
		registerProvince("宁夏", "银川,石嘴山,吴忠,固原,中卫");
		registerProvince("新疆",
				"乌鲁木齐,克拉玛依,吐鲁番,哈密,昌吉,博尔塔拉,巴音郭楞,阿克苏,克孜勒苏,喀什,和田,伊犁,塔城,阿勒泰,石河子,兵团");
	}

	/**
	 * Station codes tested before province and city prefixes; a hit here is final, e.g. "BTV文艺"
	 * gives 北京.
	 */
	public static final String[][] CHANNEL_CODE_PROVINCES = {
			{ "BTV", "北京" }, { "SZTV", "广东" }, { "SHTV", "上海" },
			{ "CQTV", "重庆" }, { "TJTV", "天津" }
	};

	// 国家 → 匹配关键词（w:前缀=名称包含匹配，b:前缀=品牌前缀匹配）
	public static final LinkedHashMap<String, String[]> COUNTRY_KEYWORDS = new LinkedHashMap<>();
	/**
	 * Country to 0-based registration position, filled by registerCountry.
	 */
	public static final LinkedHashMap<String, Integer> COUNTRY_INDEX = new LinkedHashMap<>();

	static {
		// Second argument: words matched anywhere in the name (stored as "w:"); third: brand
		// prefixes matched at the start (stored as "b:").
		registerCountry("美国", "美国,美洲,AMERICA",
				"CNN,HBO,FOX,ABC,NBC,CBS,ESPN,PBS,CNBC,MSNBC,BLOOMBERG,DISCOVERY,NATGEO,NATIONALGEOGRAPHIC,CARTOONNETWORK,NICKELODEON,DISNEY,MTV,AMC,TNT,HISTORY,TLC,CW,STARZ,SHOWTIME,CINEMAX,COMEDYCENTRAL,LIFETIME,AXN");
		registerCountry("英国", "英国,ENGLAND,BRITAIN",
				"BBC,ITV,SKYNEWS,SKYSPORTS,CHANNEL4,CHANNEL5");
		registerCountry("日本", "日本,JAPAN",
				"NHK,FUJI,TVTOKYO,TVASAHI,ANIMAX,NIPPON,WOWOW");
		registerCountry("韩国", "韩国,韓國,阿里郎,KOREA",
				"KBS,SBS,MBC,TVN,JTBC,EBS,ARIRANG,MNET,YTN,OCN");
		registerCountry("法国", "法国,FRANCE,FRANCAIS",
				"FRANCE24,TF1,TV5,CANAL+,FRANCE2,FRANCE3");
		registerCountry("德国", "德国,GERMANY,DEUTSCH",
				"DW,ARD,ZDF,RTL,PRO7,SAT1");
		registerCountry("俄罗斯", "俄罗斯,俄国,RUSSIA",
				"RUSSIATODAY,RUSSIA,PERVY,ROSSIYA");
		registerCountry("新加坡", "新加坡,SINGAPORE",
				"CNA,MEDIACORP");
		registerCountry("马来西亚", "马来西亚,MALAYSIA",
				"ASTRO,RTM,TV3");
		registerCountry("泰国", "泰国,THAILAND",
				"THAIPBS");
		registerCountry("越南", "越南,VIETNAM",
				"VTV");
		registerCountry("印度尼西亚", "印度尼西亚,印尼,INDONESIA",
				"TVRI");
		registerCountry("印度", "印度,INDIA",
				"ZEE,STARPLUS,SONY");
		registerCountry("菲律宾", "菲律宾,PHILIPPINES",
				"GMA,ABSCBN");
		registerCountry("澳大利亚", "澳大利亚,澳洲,AUSTRALIA",
				"SBSAUSTRALIA");
		registerCountry("加拿大", "加拿大,CANADA",
				"CBC,GLOBALTV");
		registerCountry("意大利", "意大利,义大利,ITALIA,ITALY",
				"RAI,MEDIASET");
		registerCountry("西班牙", "西班牙,SPAIN,ESPANA",
				"TVE,ANTENA3");
		registerCountry("葡萄牙", "葡萄牙,PORTUGAL",
				"RTP");
		registerCountry("土耳其", "土耳其,TURKEY",
				"TRT");
		registerCountry("以色列", "以色列,ISRAEL",
				"");
		registerCountry("埃及", "埃及,EGYPT",
				"");
		registerCountry("卡塔尔", "卡塔尔,半岛电视台,QATAR",
				"ALJAZEERA");
		registerCountry("巴西", "巴西,BRAZIL,BRASIL",
				"GLOBO");
		registerCountry("阿根廷", "阿根廷,ARGENTINA",
				"");
		registerCountry("墨西哥", "墨西哥,MEXICO",
				"TELEVISA");
		registerCountry("朝鲜", "朝鲜,NORTHKOREA",
				"KCTV");
		registerCountry("乌克兰", "乌克兰,UKRAINE",
				"");
		registerCountry("荷兰", "荷兰,NETHERLANDS",
				"");
		registerCountry("瑞士", "瑞士,SWITZERLAND",
				"");
		registerCountry("瑞典", "瑞典,SWEDEN",
				"");
		registerCountry("新西兰", "新西兰,纽西兰,NEWZEALAND",
				"");
		registerCountry("南非", "南非,SOUTHAFRICA",
				"");
	}

	// 较短的外国频道代码，后面紧跟英文字母时需额外校验
	public static final String[] FOREIGN_CHANNEL_CODES = {
			"DW", "CW", "TLC", "CNA", "TVE", "RTP", "TRT",
			"VTV", "TV3", "RAI", "TV5", "TNT", "RTM", "CBC",
			"ZEE", "GMA", "SONY", "RTL", "ARD", "ZDF", "EBS", "YTN", "OCN", "AXN"
	};

	// 短代码后接这些英文词时，仍视为该外国台
	public static final String[] FOREIGN_SUFFIX_WORDS = {
			"MONDE", "DEUTSCH", "WORLD", "ITALIA", "NEWS", "ENGLISH",
			"INTERNATIONAL", "SPORT", "SPOR", "HABER", "TURK",
			"EUROPE", "ESPANOL", "FRANCAIS", "ARABIC",
			"DOCUMENTARY", "SPORTS", "MOVIE", "KIDS"
	};

	// 所有省份及城市名，用于判断频道名是否恰为地名
	public static final HashSet<String> KNOWN_CHANNEL_NAMES = new HashSet<>();

	static {
		// Must run after the province block; each array's first element is the province itself, so
		// province names are included along with cities.
		for (String[] cities : PROVINCE_CITIES.values()) {
			for (String c : cities) {
				KNOWN_CHANNEL_NAMES.add(c);
			}
		}
	}

	/**
	 * Both arguments may be null and are treated as empty. Each check below returns at once, so
	 * their order decides ties between categories.
	 */
	public static String resolveChannel(String name, String origGroupTitle) {
		String raw = name == null ? "" : name.trim();
		raw = toSimplifiedChinese(raw);
		// Locale.ROOT keeps upper-casing independent of the default locale; the full-width plus is
		// mapped so names like "CCTV5＋" compare like "CCTV5+".
		String upper = raw.toUpperCase(Locale.ROOT).replace('＋', '+');
		upper = LEADING_SYMBOL_PATTERN.matcher(upper).replaceFirst("");
		upper = LEADING_NUMBER_PATTERN.matcher(upper).replaceFirst("");
		// Tags are removed before separators, so bracketed text still has its brackets to match
		// on.
		upper = QUALITY_TAG_PATTERN.matcher(upper).replaceAll("");
		String channelName = upper;
		channelName = SEPARATOR_PATTERN.matcher(channelName).replaceAll("");
		channelName = LEADING_SYMBOL_PATTERN.matcher(channelName).replaceFirst("");

		String strippedGroup = origGroupTitle == null ? "" : origGroupTitle.trim();
		// The group title gets simplified, upper-cased and stripped of separators, but not tag or
		// numbering removal.
		strippedGroup = SEPARATOR_PATTERN.matcher(toSimplifiedChinese(strippedGroup).toUpperCase(Locale.ROOT)).replaceAll("");

		for (String alias : CCTV_ALIASES) {
			if (channelName.startsWith(alias)) {
				return "央视";
			}
		}

		for (String prefix : HK_TW_BRAND_PREFIXES) {
			if (channelName.startsWith(prefix)) {
				return "港澳台";
			}
		}
		for (String brand : HK_TW_BRAND_KEYWORDS) {
			if (channelName.contains(brand)) {
				return "港澳台";
			}
		}
		for (String region : HK_TW_REGION_KEYWORDS) {
			if (strippedGroup.contains(region)) {
				return "港澳台";
			}
		}

		// 频道名含"卫视"，或分组为卫视且频道名恰为省市名
		if (channelName.contains("卫视") || (strippedGroup.contains("卫视") && KNOWN_CHANNEL_NAMES.contains(channelName))) {
			// Also catches a bare place name inside a 卫视 group: name "湖南" in group "卫视频道" is in
			// KNOWN_CHANNEL_NAMES and returns "卫视".
			return "卫视";
		}

		// 省级台：先查台标代码，再按省名/城市名前缀匹配
		String[] hit = null;
		for (String[] entry : CHANNEL_CODE_PROVINCES) {
			if (channelName.startsWith(entry[0])) {
				hit = new String[] { entry[1], "name" };
				break;
			}
		}
		if (hit == null) {
			String bestProvince = null;
			int bestProvinceLen = 0;
			boolean byProvinceName = false;
			for (Map.Entry<String, String[]> pe : PROVINCE_CITIES.entrySet()) {
				String[] names = pe.getValue();
				for (int idx = 0; idx < names.length; idx++) {
					String pn = names[idx];
					// The strictly-longer test keeps the longest matching prefix; on equal length
					// the earlier-registered province wins.
					if (pn.length() > bestProvinceLen && channelName.startsWith(pn)) {
						bestProvince = pe.getKey();
						// 省名本身（含内蒙、黑龙简称）直接确定省份，城市名还需参考分组名
						byProvinceName = idx == 0 || pn.equals("内蒙") || pn.equals("黑龙");
						bestProvinceLen = pn.length();
					}
				}
			}
			if (bestProvince != null) {
				// A second element of "name" marks a certain hit; null means the hit came only
				// from a city name.
				hit = new String[] { bestProvince, byProvinceName ? "name" : null };
			}
		}
		if (hit != null && hit[1] != null) {
			return hit[0];
		}
		// For city-only hits the group title can overrule: name "朝阳新闻" hits 辽宁, but group "北京频道"
		// gives 北京 through matchProvince.
		String provinceFromGroup = hit != null ? matchProvince(strippedGroup) : null;
		if (hit != null) {
			return provinceFromGroup != null ? provinceFromGroup : hit[0];
		}

		// 国家关键词：先按 w: 关键词包含匹配，未命中再按 b: 品牌前缀匹配
		String bestCountry = null;
		int bestLen = 0;
		// First pass: the longest "w:" word contained anywhere in the name wins. If nothing
		// matches, bestLen stays 0 for the brand pass.
		for (Map.Entry<String, String[]> ce : COUNTRY_KEYWORDS.entrySet()) {
			for (String kw : ce.getValue()) {
				// Every stored keyword carries a two-character tag added by registerCountry, so
				// this strips the tag.
				String content = kw.substring(2);
				if (kw.startsWith("w:") && content.length() > bestLen && channelName.contains(content)) {
					bestCountry = ce.getKey();
					bestLen = content.length();
				}
			}
		}
		if (bestCountry == null) {
			// Second pass: the longest "b:" brand prefix wins, so "SBSAUSTRALIA" (澳大利亚) beats
			// "SBS" (韩国).
			for (Map.Entry<String, String[]> ce : COUNTRY_KEYWORDS.entrySet()) {
				for (String kw : ce.getValue()) {
					String content = kw.substring(2);
					if (kw.startsWith("b:") && content.length() > bestLen && channelName.startsWith(content)) {
						// 短代码后紧跟大写字母时，只有接常见后缀词才算命中
						boolean rejectCode = false;
						// Short codes followed by a capital letter count only when a known suffix
						// word follows: "DWNEWS" is accepted as 德国, "DWTV" is rejected. A bare
						// "DW" or "DW1" is accepted.
						for (String code : FOREIGN_CHANNEL_CODES) {
							if (code.equals(content)) {
								int codeLen = content.length();
								if (channelName.length() != codeLen) {
									char next = channelName.charAt(codeLen);
									if (next >= 'A' && next <= 'Z') {
										String after = channelName.substring(codeLen);
										boolean hasSuffix = false;
										for (String sw : FOREIGN_SUFFIX_WORDS) {
											if (after.startsWith(sw)) {
												hasSuffix = true;
												break;
											}
										}
										if (!hasSuffix) {
											rejectCode = true;
										}
									}
								}
								// Stops scanning once the matching code is found.
								break;
							}
						}
						if (!rejectCode) {
							bestCountry = ce.getKey();
							bestLen = content.length();
						}
					}
				}
			}
		}
		if (bestCountry != null) {
			return bestCountry;
		}

		// 频道名无法判断时，按分组名推断
		if (!strippedGroup.isEmpty()) {
			// Fallback order on the group title: 央视, then 卫视, then an exact province, then country
			// words; brand prefixes are not used here.
			if (strippedGroup.contains("央视") || strippedGroup.startsWith("CCTV") || strippedGroup.startsWith("中央")) {
				return "央视";
			}
			if (strippedGroup.contains("卫视")) {
				return "卫视";
			}
			String gp = matchProvince(strippedGroup);
			if (gp != null) {
				return gp;
			}
			// 分组名国家关键词推断
			String gc = null;
			int gbest = 0;
			// Only "w:" keywords are tried, again taking the longest one contained in the group
			// title.
			for (Map.Entry<String, String[]> ce : COUNTRY_KEYWORDS.entrySet()) {
				for (String kw : ce.getValue()) {
					if (kw.startsWith("w:")) {
						String content = kw.substring(2);
						if (content.length() > gbest && strippedGroup.contains(content)) {
							gc = ce.getKey();
							gbest = content.length();
						}
					}
				}
			}
			if (gc != null) {
				return gc;
			}
		}

		// Returns the original trimmed title, not the normalised one; an empty title, "直播" and
		// "其他" all become "其他".
		String reserve = origGroupTitle == null ? "" : origGroupTitle.trim();
		if (reserve.isEmpty() || reserve.equals("直播") || reserve.equals("其他")) {
			return "其他";
		}
		return reserve;
	}

	/**
	 * The index is read before insertion, giving 0-based positions. Splitting an empty string
	 * yields one empty token, which the isEmpty checks drop, so countries with "" get no brand
	 * entries.
	 */
	public static void registerCountry(String country, String wordKeywords, String brandPrefixes) {
		COUNTRY_INDEX.put(country, COUNTRY_INDEX.size());
		ArrayList<String> kws = new ArrayList<>();
		for (String w : wordKeywords.split(",")) {
			if (!w.isEmpty()) {
				kws.add("w:" + w);
			}
		}
		for (String b : brandPrefixes.split(",")) {
			if (!b.isEmpty()) {
				kws.add("b:" + b);
			}
		}
		COUNTRY_KEYWORDS.put(country, kws.toArray(new String[0]));
	}

	// 繁简对照表：偶数位为繁体字，其后一位为对应简体字
	private static final String TC_SC_PAIRS = "\u885b\u536b\u8996\u89c6\u81fa\u53f0\u9cf3\u51e4\u9580\u95e8\u6771\u4e1c\u83ef\u534e\u7121\u65e0\u7dda\u7ebf\u5ee3\u5e7f\u8607\u82cf\u9f8d\u9f99\u5be7\u5b81\u965d\u9655\u96f2\u4e91\u8cb4\u8d35\u5cf6\u5c9b\u7063\u6e7e\u862d\u5170\u983b\u9891\u96fb\u7535\u570b\u56fd\u97d3\u97e9\u99ac\u9a6c\u4e9e\u4e9a\u8208\u5174\u5167\u5185\u907c\u8fbd\u9f4a\u9f50\u6fdf\u6d4e\u700b\u6c88\u912d\u90d1\u61f7\u6000\u958b\u5f00\u95dc\u5173\u4f86\u6765\u6b50\u6b27\u7fa9\u4e49\u611b\u7231\u5340\u533a\u7db2\u7f51\u5ef3\u5385\u8a0a\u8baf\u805e\u95fb\u5287\u5267\u7d9c\u7efc\u85dd\u827a\u6232\u620f\u5b78\u5b66\u91ab\u533b\u71df\u8425\u969b\u9645\u74b0\u73af\u6a02\u4e50\u9b6f\u9c81\u95a9\u95fd\u8d1b\u8d63\u9ad4\u4f53\u9ede\u70b9\u982d\u5934\u734e\u5956\u8996\u89c6\u806f\u8054\u76df\u76df\u7def\u7eac\u7dab\u7ebf\u5a1b\u5a31\u84ee\u83b2\u7f85\u7f57\u8cd3\u5bbe\u7d10\u7ebd\u70cf\u4e4c\u723e\u5c14\u9bae\u9c9c\u6176\u5e86\u8085\u8083\u9577\u957f\u5ec8\u53a6\u932b\u9521\u6eab\u6e29\u7d39\u7ecd\u9e7d\u76d0\u63da\u626c\u9023\u8fde\u9280\u94f6";

	// 将频道名中常见的繁体字转为简体
	public static String toSimplifiedChinese(String text) {
		// The builder is created only on the first replacement, so text with no listed character
		// is returned as the same instance.
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char tc = text.charAt(i);
			int idx = TC_SC_PAIRS.indexOf(tc);
			// indexOf finds the first occurrence, and only an even position is a traditional
			// character; a character first found at an odd position is left alone.
			if (idx >= 0 && (idx % 2) == 0) {
				if (sb == null) {
					sb = new StringBuilder(text);
				}
				// Swaps one char for one, so length and positions stay aligned with text.
				sb.setCharAt(i, TC_SC_PAIRS.charAt(idx + 1));
			}
		}
		return sb == null ? text : sb.toString();
	}

	/**
	 * The province name is always stored at index 0, which resolveChannel's idx == 0 test relies
	 * on; an empty city list leaves only the province itself.
	 */
	public static void registerProvince(String province, String cities) {
		PROVINCE_INDEX.put(province, PROVINCE_INDEX.size());
		ArrayList<String> list = new ArrayList<>();
		list.add(province);
		for (String c : cities.split(",")) {
			if (!c.isEmpty()) {
				list.add(c);
			}
		}
		PROVINCE_CITIES.put(province, list.toArray(new String[0]));
	}

	/**
	 * Expects a title already normalised by resolveChannel. "湖南省电视台" loses "电视台" and then "省",
	 * leaving "湖南", which matches exactly. The "市" removal applies anywhere in the string.
	 */
	public static String matchProvince(String strippedGroup) {
		String s = strippedGroup.replace("频道", "").replace("地方台", "").replace("电视台", "")
				.replace("省", "").replace("市", "");
		// Handles short forms such as "广东台", which becomes "广东".
		if (s.endsWith("台")) {
			s = s.substring(0, s.length() - 1);
		}
		for (String p : PROVINCE_INDEX.keySet()) {
			if (s.equals(p)) {
				return p;
			}
		}
		// The two abbreviations that are not registered keys are mapped to their full province
		// names.
		if (s.equals("内蒙")) {
			return "内蒙古";
		}
		if (s.equals("黑龙")) {
			return "黑龙江";
		}
		return null;
	}
}
