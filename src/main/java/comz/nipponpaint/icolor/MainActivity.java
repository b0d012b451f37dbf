/*
 * Main menu screen. It opens the case list, the color search, the camera or the photo picker, and
 * camera or album results go on to the case editor. On start it fills the application-wide color
 * map on a background thread and shows the menu once that is done. It also checks for a new app
 * version and can start the download service. When no data version has been stored yet, it runs a
 * chain of server requests. Step 7 reads the data version, then steps 1, 5 and 6 fill the color,
 * category and sample tables, and finally every referenced image is downloaded. Each step starts
 * the next only from its success callback, and the version is stored only at the very end.
 */
package comz.nipponpaint.icolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comz.nipponpaint.icolor.common.ActionResponse;
import comz.nipponpaint.icolor.common.AppException;
import comz.nipponpaint.icolor.common.ServerAdaptor;
import comz.nipponpaint.icolor.common.ServiceSyncListener;
import comz.nipponpaint.icolor.model.dao.CategoryDao;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.DatabaseHelper;
import comz.nipponpaint.icolor.model.dao.SampleDao;
import comz.nipponpaint.icolor.model.rsp.CaseList;
import comz.nipponpaint.icolor.model.rsp.CategoryBean;
import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.ColorList;
import comz.nipponpaint.icolor.model.rsp.HomeCaseSimpleList;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.PlistUtils;
import comz.nipponpaint.icolor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	private ImageButton ib_case,ib_camera,ib_album,ib_search;
	private ViewAnimator viewAnimator;
	/**拍照*/
	private static final int RC_CAMERA = 100;
    /**从相册中选择*/
	private static final int RC_SELECT_PICTURE = 200;
	/**
	 * Holds "currentVersion", the data version saved after a full sync; "-1" (the default) means
	 * no sync has finished yet.
	 */
	private SharedPreferences sp;
	private ColorDao colorDao;
	private SampleDao sampleDao;
	private CategoryDao categoryDao;
	private Gson gson;
	/**
	 * Flattened second- and third-level color rows built in step 5; queryAllImage reads them again
	 * for image names.
	 */
	private List<ColorBean> colorList;
	/**
	 * Sample rows built in step 6, also scanned by queryAllImage.
	 */
	private List<SampleBean> sampleList;
	private ProgressDialog pd;
	/**
	 * Image file names still to download; downLoadImage walks it by index.
	 */
	private List<String> imageList;
	/**
	 * Index into imageList of the image being downloaded.
	 */
	private int requestCount = 0;
	/**
	 * Number of completed passes over imageList; the sync ends after two.
	 */
	private int reqNum = 0;
	/**
	 * Version reported by step 7; it is written to preferences only after a full sync.
	 */
	private String serverVersion = "";
	private String currentVersion = "";
	/**
	 * Same map object the application holds, so colors loaded here are visible to other screens.
	 */
	private Map<Integer, List<Color>> map;
	/**
	 * Created on the main thread, so handleMessage runs there; the background loader posts to it
	 * to switch the ViewAnimator to child 1, the menu.
	 */
	private Handler showMenuHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewAnimator.setDisplayedChild(1);
		}
	};
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		sp = getSharedPreferences("base_constant", MODE_PRIVATE);
		colorDao = ColorDao.getInstance(getApplicationContext());
		sampleDao = SampleDao.getInstance(getApplicationContext());
		categoryDao = CategoryDao.getInstance(getApplicationContext());
		gson = new Gson();
		
		ib_case = (ImageButton) findViewById(R.id.ib_case);
		ib_camera = (ImageButton) findViewById(R.id.ib_camera);
		ib_album = (ImageButton) findViewById(R.id.ib_album);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_case.setOnClickListener(this);
		ib_camera.setOnClickListener(this);
		ib_album.setOnClickListener(this);
		ib_search.setOnClickListener(this);
		
		viewAnimator = (ViewAnimator) this.findViewById(R.id.viewAnimator);
		viewAnimator.setInAnimation(this, R.anim.fade_in);
		viewAnimator.setOutAnimation(this, R.anim.fade_out);
		
		colorList = new ArrayList<ColorBean>();
		sampleList = new ArrayList<SampleBean>();
		imageList = new ArrayList<String>();
		
		// Cleared before reloading so that colors from an earlier launch in the same process are
		// not added twice.
		map = ((MyApplication)getApplication()).getMap();
		map.clear();
		
		// Parses the color list off the main thread; the menu only appears after the message at
		// the end of this run.
		new Thread(){
			public void run() {
				super.run();
				PlistUtils.addAllColors(MainActivity.this, map);
				showMenuHandler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				System.gc();
			};
		}.start();
		checkUpdate();
		// Only runs the sync when no data version has ever been stored. A sync that fails midway
		// leaves "-1", so the next launch retries from the start.
		if ("-1".equals(sp.getString("currentVersion", "-1"))) {
			pd = ProgressDialog.show(this, "", "数据请求中,请稍后...");
			initDataByStep7();
		}
	}
	
	/**
	 * Asks for the app version on a worker thread. A flag of 0 with non-null version info posts
	 * the description to the handler below, which shows the update dialog.
	 */
	private void checkUpdate() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				int flag = Utils.isNewVersion(MainActivity.this);
				if (flag == 0) {
					Map<String, String> map = Utils.getVersionInfo();
					if (map == null) return;
					String msg = map.get(DownloadService.versionInfoField.description.toString());
					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("msg", msg);
					message.setData(data);
					handler.sendMessage(message);
				}
				Thread.currentThread().interrupt();
				System.gc();
			}
		}.start();
	}

	/**
	 * Builds the update dialog on the main thread. "Now" starts the download service and binds to
	 * it so conn can check its state; "later" just closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new AlertDialog.Builder(MainActivity.this).setTitle(getText(R.string.alert_title_newversion))
			.setMessage(msg.getData().getString("msg"))
			.setPositiveButton(R.string.alert_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainActivity.this, DownloadService.class);
					startService(intent);
					bindService(intent, conn, Context.BIND_AUTO_CREATE);
				}
			}).setNegativeButton(R.string.alert_update_later, null).show().setCanceledOnTouchOutside(false);
		};
	};
	
	private DownloadService.DownloadBinder binder;
	/**
	 * Starts the download only if the service reports it is cancelled, meaning not already
	 * running; otherwise it toasts that a download is in progress.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder)service;
			if (binder.isCancelled()) {
				binder.start();
			} else {
				Toast.makeText(MainActivity.this, getText(R.string.toast_new_version_downloading), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_case:
			startActivity(new Intent(MainActivity.this, CaseActivity.class));
			break;
		case R.id.ib_camera:
			// The camera writes its photo to a fixed file under external storage. onActivityResult
			// reads that same path back, because the result intent does not carry it.
			Intent intent = new Intent();  
			//这确保所有必要的目录存在
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "icolor" + "/temp");
			if (!dir.exists())  dir.mkdirs();
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "icolor" + "/temp" + "/" + "camera.jpg");
			Uri outputFileUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, RC_CAMERA);
			break;
		case R.id.ib_album:
			// Lets the user pick any openable image; the chosen content Uri comes back in the
			// result data.
			Intent albumIntent = new Intent();
			albumIntent.setAction(Intent.ACTION_GET_CONTENT);
			albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
			albumIntent.setType("image/*");
			startActivityForResult(albumIntent, RC_SELECT_PICTURE);
			break;
		case R.id.ib_search:
			startActivity(new Intent(MainActivity.this, ColorSearchActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// binder is only set once the service connected, so unbinding is skipped if the user never
		// chose to update.
		map.clear();
		if (binder != null) unbindService(conn);
		Intent intentService = new Intent(MainActivity.this, DownloadService.class);
		stopService(intentService);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures or picks do nothing. Otherwise the editor gets the image Uri plus a
		// type: 0 for camera, 1 for album.
		if(resultCode == RESULT_OK) {
			Intent intent = new Intent(this, CaseEditActivity.class);
			if (requestCode == RC_CAMERA) {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "icolor" + "/temp" + "/" + "camera.jpg");
				Uri uri = Uri.fromFile(file);
				intent.putExtra("uri", uri);
				intent.putExtra("type", 0);
			} else if (requestCode == RC_SELECT_PICTURE) {
				Uri uri = data.getData();
				intent.putExtra("uri", uri);
				intent.putExtra("type", 1);
			}
			intent.putExtra("hasBitmap", true);
			startActivity(intent);
		}
	}
	
	/**
	 * 创建数据库表color
	 * */
	private void initDataByStep1() {
		// Step 1: saves the top-level color rows, then starts step 5. A failure dismisses the
		// progress dialog and leaves the stored version at "-1".
		try {
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=1",
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							List<ColorBean> rspListData = gson.fromJson(returnObject.getData().toString(), 
									new TypeToken<List<ColorBean>>() { }.getType());
							colorDao.saveColor(rspListData);
							initDataByStep5();
						}
						@Override
						public void onError(ActionResponse returnObject) {
							pd.dismiss();
							Toast.makeText(MainActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取版本号
	 * */
	private void initDataByStep7() {
		// Step 7: reads the server data version. The local database is deleted before a resync so
		// old rows do not mix with new ones.
		try {
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=7",
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							JSONObject jsObject;
							try {
								jsObject = new JSONObject(returnObject.getData().toString());
								serverVersion = jsObject.getString("version");
								currentVersion = sp.getString("currentVersion", "-1");
								// onCreate only calls this step when the stored version is "-1",
								// so this branch resyncs unless the server itself reports "-1".
								if (!serverVersion.equals(currentVersion)) {
									DatabaseHelper.getInstance(getApplicationContext()).deleteDatabase(MainActivity.this);
									initDataByStep1();
								} else {
									pd.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pd.dismiss();
							}
						}
						@Override
						public void onError(ActionResponse returnObject) {
							pd.dismiss();
							Toast.makeText(MainActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建数据库表color的子分类数据
	 * */
	private void initDataByStep5() {
		try {
			// Step 5: flattens the nested color tree into colorList, saves it, then starts step 6.
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=5",
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							List<ColorList> rspListData = gson.fromJson(returnObject.getData().toString(), 
									new TypeToken<List<ColorList>>() { }.getType());
							for (int i = 0; i < rspListData.size(); i++) {
								ColorList color = rspListData.get(i);
								List<ColorBean> secondList = color.getNextclass();
								for (int j = 0; j < secondList.size(); j++) {
									ColorBean secondClass = secondList.get(j);
									// Second-level rows point at their top-level entry's cate_id.
									secondClass.setParent_code(color.getCate_id());//父级code
									colorList.add(secondClass);
									List<ColorBean> thirdList = secondClass.getNextclass();
									for (int k = 0; k < thirdList.size(); k++) {
										ColorBean thirdClass = thirdList.get(k);
										// Third-level rows point at their parent's cate_id, or at
										// its cateid when cate_id is the empty string. For
										// example, a parent with cate_id "" and cateid "7" gives
										// "7".
										thirdClass.setParent_code("".equals(secondClass.getCate_id())?
												secondClass.getCateid():secondClass.getCate_id());//父级code
										colorList.add(thirdClass);
									}
								}
							}
							colorDao.saveColor(colorList);
							initDataByStep6();
						}
						@Override
						public void onError(ActionResponse returnObject) {
							pd.dismiss();
							Toast.makeText(MainActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 案例分类
	 * */
	private void initDataByStep6() {
		try {
			// Step 6: builds one category row per server group and one sample row per case in it.
			// It saves both, then collects image names and starts the download chain.
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=6",
					new ServiceSyncListener() {
						SampleBean sample;
						CategoryBean category;
						CaseList cl;
						@Override
						public void onSuccess(ActionResponse returnObject) {
							List<HomeCaseSimpleList> rspListData = gson.fromJson(returnObject.getData().toString(), 
									new TypeToken<List<HomeCaseSimpleList>>() { }.getType());
							List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
							for (int i = 0; i < rspListData.size(); i ++) {
								HomeCaseSimpleList bean = rspListData.get(i);
								category = new CategoryBean();
								category.setCate_id(bean.getCate_id());
								category.setCate_name(bean.getCate_name());
								category.setCate_twname(bean.getCate_twname());
								category.setIscomm(bean.getIscomm());
								categoryList.add(category);
								List<CaseList> caseBeanList = bean.getCaselist();
								for (int j = 0; j < caseBeanList.size(); j ++) {
									cl = caseBeanList.get(j);
									sample = new SampleBean();
									sample.setCategory_id(bean.getCate_id());
									// Joins the first cateid of each of the three category lists
									// with ";", e.g. "12", "34", "56" give "12;34;56".
									sample.setColor_id(cl.getCategory1().get(0).getCateid()+";"+
											cl.getCategory2().get(0).getCateid()+";"+cl.getCategory3().get(0).getCateid());
									sample.setColor_type(cl.getColor_type());
									sample.setId(cl.getID());
									sample.setOrder_num(cl.getOrder_num());
									sample.setPicture_config_1(cl.getPicture_config_1());
									sample.setPicture_config_2(cl.getPicture_config_2());
									sample.setPicture_original(cl.getPicture_original());
									sample.setPrimitive_map(cl.getPrimitive_map());
									sampleList.add(sample);
								}
							}
							categoryDao.saveCategory(categoryList);
							sampleDao.saveSample(sampleList);
							imageList = queryAllImage();
							// Without images the sync is complete, so the version is stored right
							// away.
							if (imageList == null || imageList.isEmpty()) {
								pd.dismiss();
								sp.edit().putString("currentVersion", serverVersion).commit();
								return;
							}
							String imageName = imageList.get(0);
							downLoadImage(imageName);
						}
						@Override
						public void onError(ActionResponse returnObject) {
							pd.dismiss();
							Toast.makeText(MainActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads imageList[requestCount] and chains the next call from its callback. For three
	 * images it goes through indices 0, 1 and 2, then resets to 0 and increments reqNum. After the
	 * second pass reqNum is 2, and the dialog closes and the version is saved.
	 */
	public void downLoadImage(String imageName) {
		// Shows progress 1-based, e.g. "1/3" while requestCount is 0.
		pd.setMessage("图片第（"+ (requestCount+1) + "/" +imageList.size() + "张）下载中,请稍后...");
		try {
			ServerAdaptor.getInstance(this).doDownLoadAction(imageName, new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {
					if (requestCount == imageList.size() - 1) {
						requestCount = 0;
						reqNum ++;
						if (reqNum == 2) {
							pd.dismiss();
							Toast.makeText(MainActivity.this, "图片下载成功", Toast.LENGTH_LONG).show();
							//存储版本号
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("currentVersion", serverVersion);
							editor.commit();
						} else {
							String imageName = imageList.get(0);
							downLoadImage(imageName);
						}
					} else {
						requestCount ++;
						String imageName = imageList.get(requestCount);
						downLoadImage(imageName);
					}
				}
				@Override
				public void onError(ActionResponse returnObject) {
					// A failed image is skipped. On the last index the failure counts as success,
					// so the pass still finishes and the version can be saved.
					if (requestCount != imageList.size() -1) {
						requestCount ++;
						String imageName = imageList.get(requestCount);
						downLoadImage(imageName);
					} else {
						onSuccess(returnObject);
					}
				}
			});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**本地存储文件名集合*/
	private List<String> queryAllImage() {
		// Adds every non-empty name ending in "png" or "jpg" from the four sample picture fields,
		// then from the three color picture fields. Duplicates are kept.
		if (sampleList != null && !sampleList.isEmpty()) {
			for (int i = 0; i < sampleList.size(); i++) {
				SampleBean bean = sampleList.get(i);
				for (int j = 0; j < 4; j++) {
					if (j == 0) {
						if (!"".equals(bean.getPicture_config_1())) {
							if ( bean.getPicture_config_1().endsWith("png") || bean.getPicture_config_1().endsWith("jpg")) {
								imageList.add(bean.getPicture_config_1());
							}
						}
					} else if (j == 1) {
						if (!"".equals(bean.getPicture_config_2())) {
							if (bean.getPicture_config_2().endsWith("png") || bean.getPicture_config_2().endsWith("jpg")) {
								imageList.add(bean.getPicture_config_2());
							}
						}
					} else if (j == 2) {
						if (!"".equals(bean.getPicture_original())) {
							if (bean.getPicture_original().endsWith("png") || bean.getPicture_original().endsWith("jpg")) {
								imageList.add(bean.getPicture_original());
							}
						}
					} else if (j == 3) {
						if (!"".equals(bean.getPrimitive_map())) {
							if (bean.getPrimitive_map().endsWith("png") || bean.getPrimitive_map().endsWith("jpg")) {
								imageList.add(bean.getPrimitive_map());
							}
						}
					}
				}
			}
		}
		
		if (colorList != null && !colorList.isEmpty()) {
			for (int i = 0; i < colorList.size(); i++) {
				ColorBean bean = colorList.get(i);
				for (int j = 0; j < 4; j++) {
					if (j == 0) {
						if (!"".equals(bean.getPicture())) {
							if (bean.getPicture().endsWith("png") || bean.getPicture().endsWith("jpg")) {
								imageList.add(bean.getPicture());
							}
						}
					} else if (j == 1) {
						if (!"".equals(bean.getPicture_big())) {
							if (bean.getPicture_big().endsWith("png") || bean.getPicture_big().endsWith("jpg")) {
								imageList.add(bean.getPicture_big());
							}
						}
					} else if (j == 2) {
						if (!"".equals(bean.getPicture_small())) {
							if (bean.getPicture_small().endsWith("png") || bean.getPicture_small().endsWith("jpg")) {
								imageList.add(bean.getPicture_small());
							}
						}
					}
				}
			}
		}
		// Returns the imageList field itself, with new names appended to what it already held.
		return imageList;
	}
}
