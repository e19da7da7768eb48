/*
 * Reads an XML asset once through parserCfgXML and stores the implementation class names it
 * selects in static fields. The new... factory methods later turn those names into instances by
 * reflection, each through a public constructor taking a Context. parserCfgXML must therefore run
 * before any factory or name getter, or the arrays are still null. The statistics and advertising
 * factories wrap every configured class in one adapter, while the platform and game-record
 * factories use only the first name. The class also offers reflective lookups, a reflective
 * notification hook, private-file read and write, a background HTTP GET and an entry point for
 * split downloads.
 */
package com.calrevia.itf;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// 通用方法接口类
public final class AssistMethod {

	/**
	 * Reads a public static field by passing null as the instance. A missing class, a missing
	 * field or an access failure is printed and null is returned, so a null result can mean
	 * failure or a field that holds null.
	 */
	public static Object getClassStaticField(String className, String fieldName) {
		Object value = null;
		try {
			Class<?> clz = Class.forName(className);

			try {
				Field field = clz.getField(fieldName);

				try {
					value = field.get(null);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Asset name that parserCfgXML opens from the application's assets.
	 */
	private final static String JOYYOUSDK_CFG_FILENAME = "joyyousdk.config.xml";

	// 平台相关宏
	private final static String __ALL__ = "all";

	// ******************************Unity相关配置
	private static boolean _isUnityEnv = false;

	/**
	 * False until parserCfgXML finds a WorkEnv element whose name attribute equals "Unity3D".
	 */
	public static boolean isUnityEnv() {
		return _isUnityEnv;
	}

	// 取Unity通知方法
	public static Method getNotifyMethod(String className, String methodName,
			Class<?>... params) {
		// getMethod matches only public methods with exactly these parameter types. A missing
		// class or method is printed and null is returned.
		Method freeNotifyMethod = null;
		try {
			Class<?> clz = Class.forName(className);
			try {
				freeNotifyMethod = clz.getMethod(methodName, params);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		return freeNotifyMethod;
	}

	private final static String Unity_Notify_ClassName = "org.cocos2dx.cpp.PlatformNotify";
	private final static String Unity_Notify_MethodName = "OnSendMessage";
	/**
	 * Stays null unless parserCfgXML ran with the environment flag set; it then holds the public
	 * method that takes three Strings.
	 */
	private static Method NotificationMethod = null;
	/**
	 * Set to null by parserCfgXML, so the notify method is invoked as a static method.
	 */
	private static Object NotifyClassObject;

	// 通过反射通知Unity
	public static void triggerNotification(Object... params) {
		try {
			// params must match the three String parameters. If setup has not run,
			// NotificationMethod is null and the resulting NullPointerException is caught and only
			// printed, so the call has no visible effect.
			NotificationMethod.invoke(NotifyClassObject, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *******************************Unity相关配置结束

	// **************************************************游戏数据记录接口实现相关
	private static String[] theGameRecordImplClassName = null;

	/**
	 * Loads the class and calls its public (Context) constructor. A missing class, a missing
	 * constructor, a throwing constructor or a class that does not implement IGameRecord all end
	 * in a printed stack trace and a null return.
	 */
	private static IGameRecord createGameRecordObject(String className,
			Context ctx) {
		IGameRecord retItf = null;
		Class<?> clzz = null;
		try {
			clzz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		if (null != clzz) {
			try {
				Constructor<?> con = clzz.getConstructor(Context.class);
				retItf = (IGameRecord) con.newInstance(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retItf;
	}

	// 构造游戏数据记录对象
	public static IGameRecord newGameRecordObject(Context ctx) {
		// Takes only the first name from the GameRecord element. It needs parserCfgXML to have run
		// and matched at least one entry; otherwise the array access throws.
		return createGameRecordObject(getGameRecordImplClassName()[0], ctx);
	}

	// 获得特定属性值
	private static String[] getNodeValue(Node rootNode, String tag,
			String filedName, String targetFiledName) {
		// rootNode's tag attribute picks the mode. With "all", the className of every child that
		// has one is collected in document order. Otherwise only the first child whose filedName
		// equals that value is kept. Example: with children name="a" className="A" and name="b"
		// className="B", current="b" gives ["B"] and current="all" gives ["A","B"].
		List<String> retArray = new ArrayList<String>();
		if (null != rootNode) {
			NamedNodeMap nnm = rootNode.getAttributes();
			if (null != nnm) {
				// The parent element must carry the tag attribute, because getNamedItem returns
				// null when it is absent.
				String currentPlatformName = nnm.getNamedItem(tag)
						.getNodeValue();
				boolean getAllCfg = currentPlatformName.equals(__ALL__);
				NodeList platList = rootNode.getChildNodes();
				for (int j = 0; j < platList.getLength(); ++j) {
					Node platNode = platList.item(j);
					// Text and comment children return null attributes in DOM, so whitespace
					// between elements is skipped.
					NamedNodeMap nnm_plat = platNode.getAttributes();
					if (null != nnm_plat) {
						Node node = nnm_plat.getNamedItem(targetFiledName);
						if (null != node) {
							if (getAllCfg) {
								String s = node.getNodeValue();
								retArray.add(s);
							} else {
								// In single-match mode, every child that has a className must also
								// have a name attribute.
								Node filedNode = nnm_plat
										.getNamedItem(filedName);
								// 比较属性值
								if (filedNode.getNodeValue().equals(
										currentPlatformName)) {
									String s = node.getNodeValue();
									retArray.add(s);
									break;
								}
							}
						}
					}
				}
			}
		}

		// Yields an empty array when rootNode is null or nothing matched, never null.
		String[] ret = retArray.toArray(new String[0]);
		return ret;
	}

	// 解析配置文档
	public static void parserCfgXML(Context ctx) {
		// Only the first WorkEnv element and the first AndroidSDK element are read. A section that
		// is absent leaves its array unchanged, which is null on first use.
		try {
			InputStream inputStream = ctx.getResources().getAssets()
					.open(JOYYOUSDK_CFG_FILENAME);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			try {
				DocumentBuilder builder = factory.newDocumentBuilder();

				try {
					Document document = builder.parse(inputStream);
					Element root = document.getDocumentElement();

					{
						NodeList projectSupportList = root
								.getElementsByTagName("WorkEnv");
						if (null != projectSupportList
								&& projectSupportList.getLength() > 0) {
							Node projectSupportNode = projectSupportList
									.item(0);
							NamedNodeMap nnm = projectSupportNode
									.getAttributes();
							if (null != nnm) {
								String currentProjectType = nnm
										.getNamedItem("name").getNodeValue();
								_isUnityEnv = currentProjectType
										.equals("Unity3D");
							}
						}
					}

					// 其他配置
					{
						NodeList nodeList = root
								.getElementsByTagName("AndroidSDK");
						if (null != nodeList && nodeList.getLength() > 0) {
							// 全局配置
							Node androidSDK = nodeList.item(0);
							NodeList cfgNodeList = androidSDK.getChildNodes();

							final String filedName = "name";
							final String byFiledName = "current";

							final String get_className = "className";

							// Only direct children of AndroidSDK are dispatched by element name.
							// GameRecord and AdTracking are read one level deeper, inside
							// Components.
							final int len = cfgNodeList.getLength();
							for (int i = 0; i < len; i++) {
								Node cfg = cfgNodeList.item(i);

								String nodeName = cfg.getNodeName();
								if (nodeName.equals("ThirdPlatform")) {
									theThirdPlatformImplClassName = getNodeValue(
											cfg, byFiledName, filedName,
											get_className);
								} else if (nodeName.equals("StatisticsSuppose")) {
									theStatisticalClassName = getNodeValue(cfg,
											byFiledName, filedName,
											get_className);
								}

								// 组件配置
								else if (nodeName.equals("Components")) {

									NodeList compList = cfg.getChildNodes();
									for (int j = 0; j < compList.getLength(); ++j) {
										Node item = compList.item(j);

										// 游戏数据记录实现类名
										if (item.getNodeName().equals(
												"GameRecord")) {
											theGameRecordImplClassName = getNodeValue(
													item, byFiledName,
													filedName, get_className);
										} else if (item.getNodeName().equals(
												"AdTracking")) {
											theAdvertisementClassName = getNodeValue(
													item, byFiledName,
													filedName, get_className);
										}
									}
								}

							}
						}
					}

				} catch (SAXException e) {
					e.printStackTrace();
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs after parsing because the flag comes from the XML. It resolves the three-String
		// notify method for triggerNotification.
		if (isUnityEnv()) {
			NotificationMethod = getNotifyMethod(Unity_Notify_ClassName,
					Unity_Notify_MethodName, String.class, String.class,
					String.class);
			NotifyClassObject = null;
		}
	}

	// 取游戏数据记录实现类名
	public static String[] getGameRecordImplClassName() {
		// Returns the shared array itself, so a caller that changes it also changes what the
		// factory uses.
		return theGameRecordImplClassName;
	}

	// *********************************************第三方平台统一逻辑

	private static String[] theThirdPlatformImplClassName = null;

	// 取第三方平台实现类名
	public static String getThirdPlatformImplClassName() {
		// Throws NullPointerException before parserCfgXML runs, and an index error when no child
		// matched current.
		return theThirdPlatformImplClassName[0];
	}

	/**
	 * Uses the same reflective pattern as createGameRecordObject; any failure yields null.
	 */
	private static ICommonSDKPlatform createCommonSDKPlatform(String className,
			Context ctx) {
		ICommonSDKPlatform retItf = null;
		Class<?> clzz = null;
		try {
			clzz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		if (null != clzz) {
			try {
				Constructor<?> con = clzz.getConstructor(Context.class);
				retItf = (ICommonSDKPlatform) con.newInstance(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retItf;
	}

	// 构造相关平台对象
	public static ICommonSDKPlatform newCommonPlatformObject(Context ctx) {
		String className = AssistMethod.getThirdPlatformImplClassName();
		return AssistMethod.createCommonSDKPlatform(className, ctx);
	}

	private static String[] theStatisticalClassName = null;

	// 取Statistical平台实现类名
	public static String[] getStatisticalClassName() {
		return theStatisticalClassName;
	}

	private static IStatisticalData createStatisticalPlatform(String className,
			Context ctx) {
		IStatisticalData retItf = null;
		Class<?> clzz = null;
		try {
			clzz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		if (null != clzz) {
			try {
				Constructor<?> con = clzz.getConstructor(Context.class);
				retItf = (IStatisticalData) con.newInstance(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retItf;
	}

	// 构造Statistical平台对象
	public static IStatisticalData newStatisticalPlatform(Context ctx) {
		// Every configured name is tried, so with current="all" all listed statistics classes sit
		// behind one adapter. A class that fails to load hands null to AddItf.
		String[] clzName = AssistMethod.getStatisticalClassName();
		MultipeStatisticalPlatformAdapter multipeItf = new MultipeStatisticalPlatformAdapter();
		for (String className : clzName) {
			multipeItf.AddItf(createStatisticalPlatform(className, ctx));
		}
		return multipeItf;
	}

	private static String[] theAdvertisementClassName = null;

	/**
	 * Private: only newAdvertisementObject reads this array.
	 */
	private static String[] getAdvertisementClassName() {
		return theAdvertisementClassName;
	}

	private static IAdvertisement createAdvertisementObject(String className,
			Context ctx) {

		IAdvertisement retItf = null;
		Class<?> clzz = null;
		try {
			clzz = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		if (null != clzz) {
			try {
				Constructor<?> con = clzz.getConstructor(Context.class);
				retItf = (IAdvertisement) con.newInstance(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retItf;
	}

	// 构造广告接口对象
	public static IAdvertisement newAdvertisementObject(Context ctx) {
		// Follows the same pattern as newStatisticalPlatform, but for the AdTracking entries.
		String[] advs = AssistMethod.getAdvertisementClassName();
		MultipeAdvPlatformAdapter multipeItf = new MultipeAdvPlatformAdapter();
		for (String className : advs) {
			multipeItf.AddItf(createAdvertisementObject(className, ctx));
		}

		return multipeItf;
	}

	/*
	 * 将内容保存到存储器
	 */
	public static void StorageWrite(Context ctx, String filename, String text) {
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's private storage.
			// getBytes uses the default charset, which is UTF-8 on Android and matches
			// StorageRead.
			FileOutputStream outStream = ctx.openFileOutput(filename,
					Context.MODE_PRIVATE);
			try {
				outStream.write(text.getBytes());
				outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 从存储器读取文件内容
	 */
	public static String StorageRead(Context ctx, String filename) {
		// An empty string is returned when the file is missing or the read fails.
		String ret = "";

		try {
			FileInputStream fInputStream = ctx.openFileInput(filename);
			try {
				// The buffer is sized from available() and filled by a single read call.
				int len = fInputStream.available();
				byte[] buffer = new byte[len];
				fInputStream.read(buffer);
				fInputStream.close();
				ret = EncodingUtils.getString(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return ret;

	}

	// HTTP请求的回调接口
	public interface IHttpRequestResponse {
		void onResponsed(final int returnCode, final String responseDetail);
	}
	
	// 发送HTTP GET请求
	public static void HttpGetRequest(final String url, // 地址
			final int timeoutMillis, final IHttpRequestResponse cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// res stays null on any failure, yet the callback still receives code 0, so
				// receivers detect failure by a null detail.
				String res = null;
				try {
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					// Only the connect timeout is set here; reading the body has no timeout set.
					ucon.setConnectTimeout(timeoutMillis);
					InputStream is = ucon.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						while (true) {
							int i = is.read();
							if (i == -1) {
								break;
							}
							baos.write(i);
						}
						// Bytes are decoded with the platform default charset.
						res = baos.toString();
					} finally {
						is.close();
					}
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cb) {
					// The callback runs on the background thread, not on the caller's thread.
					cb.onResponsed(0, res);
				}
			}
		}).start();
	}

	/*
	 * 多线程分块下载文件
	 */
    /*
     * 
     * @param ctx 上下文对象
     * 
     * @param fileUri 文件的下载路径
     * 
     * @param savePath 文件的本地保存路径
     * 
     * @param threadCount 下载线程数
     */

	public static void MutiThreadDownloadFile(Context ctx, String fileUri,
			String savePath, int threadCount,
			IDownloadProgressListener listener) {
		// Splitting the file and running the threads are left to FileDownloader, which reports
		// progress through listener.
		FileDownloader downloader = new FileDownloader(ctx, fileUri, savePath,
				listener);
		downloader.Start(threadCount);
	}

}
