/*
 * Shows a grid of sample cases chosen by category from a left slide menu, and opens the edit
 * screen either for a tapped case or for a photo from the camera or gallery. onCreate builds the
 * menu's category list once: a synthetic interior header with id -101, then the categories queried
 * with flag "Y", then an exterior header with id -100, then those queried with flag "N". The
 * download button runs a chain of server calls: version check, base colors, color tree, cases,
 * then image downloads. Each call is started from the previous call's success callback. The click
 * handlers and these callbacks share sampleList, colorList, imageList and the two download
 * counters. The grid adapter and the grid tap handler both read whatever sampleList holds at that
 * moment.
 */
package comz.nipponpaint.icolor;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import comz.nipponpaint.icolor.common.ActionResponse;
import comz.nipponpaint.icolor.common.AppException;
import comz.nipponpaint.icolor.common.BaseListViewActivity;
import comz.nipponpaint.icolor.common.ServerAdaptor;
import comz.nipponpaint.icolor.common.ServiceSyncListener;
import comz.nipponpaint.icolor.common.SlideLayout;
import comz.nipponpaint.icolor.model.dao.CategoryDao;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.DatabaseHelper;
import comz.nipponpaint.icolor.model.dao.SampleDao;
import comz.nipponpaint.icolor.model.rsp.CaseList;
import comz.nipponpaint.icolor.model.rsp.CategoryBean;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.ColorList;
import comz.nipponpaint.icolor.model.rsp.HomeCaseSimpleList;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.BitmapUtils;
import comz.nipponpaint.icolor.util.ImageProcessLib;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseActivity  extends BaseListViewActivity implements
                View.OnClickListener 
{

	private ListView lv_menu_left;
	private TextView tv_out_wall;
	
	private Button btn_camera,btn_album,btn_favorites,btn_download;
	private ImageButton ib_more;
	private Button btn_home;
	private GridView gridView;//需要显示的gridView
	private SampleGridAdapter adapter;
	private ImageView iv_logo_in_title_right;//头部标题右边的LOGO（点击可以跳转到色彩灵感）
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private SlideLayout slideLayout;

	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult to tell a camera result from a gallery result.
	 */
	private static final int RC_CAMERA = 100;
	private static final int RC_SELECT_PICTURE = 200;
	
	/**
	 * The grid tap handler indexes this list by position, so each time it is replaced the adapter
	 * must be updated with the same list.
	 */
	private List<SampleBean> sampleList;//需要显示图片的集合
	private SampleDao sampleDao;
	
	private List<CategoryBean> categoryList;//需要显示的图片类目
	private CategoryDao categoryDao;
	private Gson gson;
	private List<ColorBean> colorList;
	private ColorDao colorDao;
	private SharedPreferences sp;
	/**
	 * Set from the step 7 response and written to preferences only where the chain finishes: in
	 * step 6 when there are no images, or after the second image pass.
	 */
	private String serverVersion="";//服务器上的版本号
	/**
	 * Read from the "currentVersion" preference with an empty default, so on first run it differs
	 * from any non-empty server version.
	 */
	private String currentVersion="";//当前客户端的版本号
	private ProgressDialog pd;
    /**
     * Index into imageList of the image being downloaded; it goes back to 0 at the end of each
     * pass.
     */
    private int requestCount=0;//图片数据的加载控制变量
    private int reqNum=0;//图片列表已完整下载的轮数，第二轮结束后完成
    /**
     * Filled by queryAllImage, which appends to this list rather than replacing it, so step 7
     * resets it before a new chain.
     */
    private List<String> imageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The category list must be complete before initlayout runs, because the menu adapter and
		// the menu click handler read it by row position.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case);
		sp=getSharedPreferences("base_constant", MODE_PRIVATE);
		categoryList=new ArrayList<CategoryBean>();
		gson=new Gson();		
		CategoryBean innerBean=new CategoryBean();
		innerBean.setCate_name("室内家居百搭色");
		innerBean.setCate_id("-101");
		categoryList.add(innerBean);
		// The interior header comes first and the exterior header second, so that rows 0 and 1 +
		// (number of "Y" categories) hold the two synthetic ids that the menu click handler
		// checks.
		categoryList.addAll(CategoryDao.getInstance(getApplicationContext()).queryCategory("Y"));
		CategoryBean outBean=new CategoryBean();
		outBean.setCate_name("外墙百搭色");
		outBean.setCate_id("-100");
		categoryList.add(outBean);
		categoryList.addAll(CategoryDao.getInstance(getApplicationContext()).queryCategory("N"));
		initlayout();
	}
	private void initlayout() {
		sp=getSharedPreferences("base_constant", MODE_PRIVATE);
		colorDao=ColorDao.getInstance(getApplicationContext());
		categoryDao=CategoryDao.getInstance(getApplicationContext());
		gson=new Gson();
		sampleList=new ArrayList<SampleBean>();
		colorList=new ArrayList<ColorBean>();
		imageList=new ArrayList<String>();
		sampleDao=SampleDao.getInstance(getApplicationContext());
		ib_more = (ImageButton) findViewById(R.id.ib_more);
		ib_more.setOnClickListener(this);
		iv_logo_in_title_right=(ImageView)findViewById(R.id.iv_logo_in_title_right);
		iv_logo_in_title_right.setOnClickListener(this);
		slideLayout = (SlideLayout) findViewById(R.id.slidelayout);
		lv_menu_left=(ListView)findViewById(R.id.lv_menu_left);
		lv_menu_left.setAdapter(new MenuLeftAdapter());
		// Each menu row maps straight to categoryList at the same position. Both header ids query
		// by flag with category "-1", and real categories query by their id with an empty flag.
		// The handler then switches the slide layout to screen 1.
		lv_menu_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				CategoryBean bean=categoryList.get(pos);
				if("-101".equals(bean.getCate_id())){
					sampleList=sampleDao.querySampleByCategoryId("Y", "-1");
				}else if("-100".equals(bean.getCate_id())){
					sampleList=sampleDao.querySampleByCategoryId("N", "-1");
				}else{
					sampleList=sampleDao.querySampleByCategoryId("", categoryList.get(pos).getCate_id());	
				}		
				adapter.updateList(sampleList);			
				gridView.setAdapter(adapter);	
				slideLayout.snapToScreen(1, false);
			}
		});
		tv_out_wall=(TextView)findViewById(R.id.tv_out_wall);
		btn_camera=(Button)findViewById(R.id.btn_camera);
		btn_album=(Button)findViewById(R.id.btn_album);
		btn_favorites=(Button)findViewById(R.id.btn_favorites);
		btn_home = (Button) findViewById(R.id.btn_home);
		tv_out_wall.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_favorites.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_download=(Button)findViewById(R.id.btn_download);
		btn_download.setOnClickListener(this);
		gridView=(GridView)findViewById(R.id.gridView);
		adapter=new SampleGridAdapter(this,imageLoader,animateFirstListener);
		// Passes the SampleBean at the tapped position as the "sample" extra. This is correct only
		// while sampleList is the list the adapter was last given.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				Intent intent=new Intent(CaseActivity.this,CaseEditActivity.class);
				intent.putExtra("sample", sampleList.get(pos));
				startActivity(intent);
			}
		});
		gridView.setAdapter(adapter);		//设置GridView适配器
		// The same query the interior header row runs, so the grid opens on that group.
		sampleList=sampleDao.querySampleByCategoryId("Y", "-1");//加载默认类目的值
		adapter.updateList(sampleList);			
		gridView.setAdapter(adapter);	
	}
	
	
	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
          case R.id.ib_more:
              // Toggles between screens 0 and 1 using the layout's public mCurrentScreen field.
              slideLayout.snapToScreen(slideLayout.mCurrentScreen == 0 ? 1 : 0, false);
              break;
          case R.id.iv_logo_in_title_right:
        	  Uri uri;
        	  // Only the device locale's country code decides which of the two pages opens in the
        	  // browser.
        	  if(getResources().getConfiguration().locale.getCountry().equals("CN")){
        		  uri = Uri.parse("http://www.colorsite.example");  
        	  }else{
        		  uri = Uri.parse("http://www.paintvendor.example/chi/inspiration.php");  
        	  }     	 
        	  startActivity(new Intent(Intent.ACTION_VIEW,uri));
        	  break;
          case R.id.tv_out_wall:
        	  // Loads the cases of the first category with flag "N", not the -100 header query.
        	  // When there is no such category, the grid and the screen stay as they are.
        	  List<CategoryBean> outwallList=CategoryDao.getInstance(getApplicationContext()).queryCategory("N");
        	  if(outwallList!=null&&!outwallList.isEmpty()){
					sampleList=sampleDao.querySampleByCategoryId("N", outwallList.get(0).getCate_id());//加载默认类目对应的值
					adapter.updateList(sampleList);			
					gridView.setAdapter(adapter);	
					slideLayout.snapToScreen(1, false);
        	  }
        	  break;
          case R.id.btn_camera://拍照
 		      Intent camera_intent = new Intent();
 		      camera_intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
 		      startActivityForResult(camera_intent, RC_CAMERA);
        	  break;
          case R.id.btn_album://相册    
 		      Intent album_intent = new Intent();
 		      album_intent.setAction(Intent.ACTION_GET_CONTENT);
 		      album_intent.addCategory(Intent.CATEGORY_OPENABLE);
 		      album_intent.setType("image/*");
 		      startActivityForResult(album_intent,RC_SELECT_PICTURE);
        	  break;
          case R.id.btn_favorites://收藏
   		      startActivity(new Intent(CaseActivity.this,FavoriteActivity.class));
        	  break;      
          case R.id.btn_download://下载数据
        	  // The dialog is shared through pd and is dismissed by whichever step ends the chain,
        	  // whether by finishing, by a server error or by a JSON error in step 7.
        	  pd=ProgressDialog.show(CaseActivity.this, "", "数据请求中,请稍后...");
        	  initDataByStep7();
        	  break;   	  
          case R.id.btn_home:
			// A non-empty grid just closes this screen. An empty one starts MainActivity with
			// FLAG_ACTIVITY_CLEAR_TOP instead.
			if (null != sampleList && sampleList.size() != 0) {
				finish();
			} else {
				startActivity(new Intent(CaseActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;		 
	      }
	
	}
	
	@Override
	public void onBackPressed() {	
		AnimateFirstDisplayListener.getDisplayedImages().clear();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled camera or gallery action changes nothing,
		// including the bitmap held by MyApplication.
		if(resultCode==RESULT_OK){	
			Bitmap bitmap=null;
		    // Any bitmap already held by MyApplication is recycled and cleared first, so the
		    // application holds at most one picked image.
		    if(((MyApplication)getApplication()).getBitmap()!=null){
		    	bitmap=((MyApplication)getApplication()).getBitmap();
		    	bitmap.recycle();
		    	bitmap=null;
		    	((MyApplication)getApplication()).setBitmap(null);
		    }
	        if (requestCode==RC_CAMERA){
	            // Without an output URI, the camera intent returns its picture as a small Bitmap
	            // in the "data" extra.
	            Bundle extras = data.getExtras();
	            bitmap = (Bitmap) extras.getParcelable("data");
	        }else if(requestCode==RC_SELECT_PICTURE){
			    ContentResolver resolver = getContentResolver();
		        Uri originalUri = data.getData();
		        try {
					// If decoding the gallery image fails, the exception is printed and bitmap
					// stays null, so the edit screen is not started.
					bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }       
	        if(bitmap!=null){
	            ((MyApplication)getApplication()).setBitmap(BitmapUtils.compBitmap(bitmap, 1024, 200));
	            startActivity(new Intent(CaseActivity.this,CaseEditActivity.class).putExtra("hasBitmap", true));
	        }
		}
	}
	public void testJNI(GL10 gl,EGLConfig config){
 		// The native calls run in a fixed order. The framebuffer is initialized at 840 by 650,
 		// bound, textured and rendered, then unbound before its bytes are read. Those bytes are
 		// then applied to a loaded image through point selection, adjustment and color conversion
 		// to an output file. The image and the framebuffer are released last.
 		ImageProcessLib.Framebuffer_Initialize();
		ImageProcessLib.Framebuffer_SetSize(840,650);
		ImageProcessLib.Framebuffer_Bind();	
		ImageProcessLib.Framebuffer_SetTiledTexture("mnt/sdcard/texture.jpg");
		ImageProcessLib.Framebuffer_Render(0,0,0,2,2);						
		ImageProcessLib.Framebuffer_UnBind();
		byte [] data = ImageProcessLib.Framebuffer_GetBufferData();		
		ImageProcessLib.initializeImage("mnt/sdcard/s02003_original.jpg");
		ImageProcessLib.convertWallSelectPoint(10, 60);	
		ImageProcessLib.convertWallAjust(25, 5);
		ImageProcessLib.convertWallColor("mnt/sdcard/res.jpg",data);		
		ImageProcessLib.releaseImage();
		ImageProcessLib.Framebuffer_UnInitialize();
	}

	
	/**
	 * 构造左菜单数据
	 */
	private class MenuLeftAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return categoryList.size();
		}
		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The item id is just the row position, which matches the index into categoryList.
			return position;
		}
		/**
		 * Rows reuse convertView through ViewHolder. The two header rows are recognised by their
		 * display names, not by their ids, and are drawn white at size 20; other rows are grey
		 * (204) at size 16. Both branches set color and size, so a recycled row never keeps a
		 * header's style.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryBean bean=categoryList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CaseActivity.this).inflate(R.layout.item_menu_left, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(bean.getCate_name());
			if ("室内家居百搭色".equals(bean.getCate_name())||"外墙百搭色".equals(bean.getCate_name())) {
				holder.text.setTextColor(Color.rgb(255,255,255));
				holder.text.setTextSize(20);
			}else{
				holder.text.setTextColor(Color.rgb(204,204,204));
				holder.text.setTextSize(16);
			}			
			return convertView;
		}
		class ViewHolder {
			TextView text;
		}
	}


	/**
	 * 获取基础颜色数据并保存
	 */
	   private void initDataByStep1(){
      	 try {
			// The step 1 response data is parsed as a list of ColorBean and saved through colorDao
			// before step 5 starts. These colors are not added to colorList, so queryAllImage
			// never sees their pictures.
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=1", new  ServiceSyncListener (){
   				@Override
   				public void onSuccess(ActionResponse returnObject) {
					List<ColorBean> rspListData = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<ColorBean>>() {}.getType());
					colorDao.saveColor(rspListData);
					initDataByStep5();
   				}				
   				@Override
   				public void onError(ActionResponse returnObject) {					
   					pd.dismiss();
   					Toast.makeText(CaseActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
   				}
   			});
		} catch (AppException e) {
			e.printStackTrace();
		}		
	} 
	
		
	/**
	 * 获取最新的数据版本
	 *                              
	 */
	   private void initDataByStep7(){
	     try {
			// Step 7 is the entry point of the download chain and is started only by the download
			// button.
			ServerAdaptor.getInstance(this).doGetAction("api.php?step=7", new  ServiceSyncListener (){
   				@Override
   				public void onSuccess(ActionResponse returnObject) {
   					try {
						// The response data is parsed as a JSON object whose "version" string is
						// compared with the stored one.
						JSONObject jsObject=new JSONObject(returnObject.getData().toString());
						serverVersion=jsObject.getString("version");
						currentVersion=sp.getString("currentVersion", "");
   				  		// Any difference from the stored version, including the empty default on
   				  		// first run, deletes the database and restarts the chain. Each step starts
   				  		// the next only from its onSuccess: 7, then 1, then 5, then 6, then the
   				  		// image downloads. A failed step ends the chain, closes the dialog and shows
   				  		// the error.
   				  		if(!serverVersion.equals(currentVersion)){
   				  			  //删除之前的DB
   				  			  DatabaseHelper.getInstance(getApplicationContext()).deleteDatabase(CaseActivity.this);
   				  			  //重新初始化
   				  			  colorList=new ArrayList<ColorBean>();
   				  			  // Step 5 and queryAllImage append to colorList and imageList, and
   				  			  // downLoadImage uses both counters. Resetting all four lets a second
   				  			  // download in the same activity start from index 0 of pass 0 with
   				  			  // empty lists.
   				  			  imageList=new ArrayList<String>();
   				  			  requestCount=0;
   				  			  reqNum=0;
   				  			  initDataByStep1();
   			    		}else{
   			    			  Toast.makeText(CaseActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
   			    			  pd.dismiss();
   			    		}
 					}catch (JSONException e) {
						// A malformed version response only closes the dialog. Nothing is deleted
						// and the stored version is kept.
						e.printStackTrace();
						pd.dismiss();
					}
   				}				
   				@Override
   				public void onError(ActionResponse returnObject) {					
   					pd.dismiss();
   					Toast.makeText(CaseActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
   				}
   			});
		} catch (AppException e) {
			e.printStackTrace();
		}
	       
	} 
	   
	   
	/**
	 * 获取最新的颜色数据
	 *                              
	 */
	   private void initDataByStep5(){
	     try {
				// The response is a three-level tree: ColorList entries, each with second-level
				// ColorBeans in nextclass, each with third-level ColorBeans in nextclass.
				ServerAdaptor.getInstance(this).doGetAction("api.php?step=5", new  ServiceSyncListener (){
	   				@Override
	   				public void onSuccess(ActionResponse returnObject) {
						List<ColorList> rspListData = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<ColorList>>() {}.getType());					
						//获取一级类目
						for(int i=0;i<rspListData.size();i++){
							ColorList color=rspListData.get(i);
							List<ColorBean> secondList=color.getNextclass();
							//获取二级类目
							for(int j=0;j<secondList.size();j++){
								ColorBean secondClass=secondList.get(j);
								secondClass.setParent_code(color.getCate_id());
								colorList.add(secondClass);
								//获取三级类目
								List<ColorBean> thirdList=secondClass.getNextclass();
								for(int k=0;k<thirdList.size();k++){
									ColorBean thirdClass=thirdList.get(k);
									thirdClass.setParent_code("".equals(secondClass.getCate_id())?secondClass.getCateid():secondClass.getCate_id());
									colorList.add(thirdClass);
								}
							}	
						}
						// All levels are saved in one call after the whole tree is flattened, and
						// only then does step 6 start.
						colorDao.saveColor(colorList);
						initDataByStep6();
	   				}				
	   				@Override
	   				public void onError(ActionResponse returnObject) {					
	   					pd.dismiss();
	   					Toast.makeText(CaseActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
	   				}
	   			});
			} catch (AppException e) {
				e.printStackTrace();
			}		
		} 
	
	/**
	 * 获取每个栏目下的案例数据
	 *                              
	 */
	   private void initDataByStep6(){
	     try {
				// The step 6 response is a list of groups. Each group becomes a CategoryBean and
				// each of its cases becomes a SampleBean carrying that group's category id.
				ServerAdaptor.getInstance(this).doGetAction("api.php?step=6", new ServiceSyncListener() {
	   				@Override
	   				public void onSuccess(ActionResponse returnObject) {	
 			  			 List<HomeCaseSimpleList> rspListData = gson.fromJson(returnObject.getData().toString(), new TypeToken<List<HomeCaseSimpleList>>() {}.getType());				
			  			 // The grid's cases are in sampleList too: start it anew so they are not saved again.
			  			 sampleList=new ArrayList<SampleBean>();
			  			 // This local list shadows the field, so the left menu keeps the
			  			 // categories it was built with in onCreate.
			  			 List<CategoryBean> categoryList=new ArrayList<CategoryBean>();			
			  			 //遍历模块
						 for(int i=0;i<rspListData.size();i++){
							 HomeCaseSimpleList bean=rspListData.get(i);
							 CategoryBean category=new CategoryBean();
							 category.setCate_id(bean.getCate_id());
							 category.setCate_name(bean.getCate_name());
							 category.setCate_twname(bean.getCate_twname());
							 category.setIscomm(bean.getIscomm());
							 categoryList.add(category);
							 //遍历每一个卡片
			  			 	 List<CaseList> caseBeanList=bean.getCaselist();
							 for(int j=0;j<caseBeanList.size();j++){
								CaseList caseBean=caseBeanList.get(j);
								SampleBean sample=new SampleBean();
								sample.setCategory_id(bean.getCate_id());
								//拼接三个类目中第一个色卡的id，以";"分隔
								sample.setColor_id(new StringBuilder().append(caseBean.getCategory1().get(0).getCateid()).append(";")
																	 .append(caseBean.getCategory2().get(0).getCateid()).append(";")
																	 .append(caseBean.getCategory3().get(0).getCateid()).toString());
								sample.setColor_type(caseBean.getColor_type());
								sample.setId(caseBean.getID());
								sample.setOrder_num(caseBean.getOrder_num());
								sample.setPicture_config_1(caseBean.getPicture_config_1());
								sample.setPicture_config_2(caseBean.getPicture_config_2());
								sample.setPicture_original(caseBean.getPicture_original());
								sample.setPrimitive_map(caseBean.getPrimitive_map());
								sampleList.add(sample);
							 }
						 }							 
						 // Both saves happen before queryAllImage, which must read the full
						 // sampleList built above; the default-group query a few lines later would
						 // leave it with only one group.
						 categoryDao.saveCategory(categoryList);
						 sampleDao.saveSample(sampleList);
						 //下载图片
						 imageList=queryAllImage();
						 // The grid shows the default group again, as initlayout does, so a tap reads the list it shows.
						 sampleList=sampleDao.querySampleByCategoryId("Y", "-1");
						 adapter.updateList(sampleList);
						 gridView.setAdapter(adapter);
						 // With no images, the chain ends here and the version is stored at once.
						 // Otherwise the download of index 0 starts, and the version is stored
						 // only after the image passes finish.
						 if(imageList!=null&&!imageList.isEmpty()){
							   String imageName=imageList.get(0);
							   downLoadImage(imageName);
						 }else{
							   pd.dismiss();
							   sp.edit().putString("currentVersion", serverVersion).commit();
						 }
	   				}				
	   				@Override
	   				public void onError(ActionResponse returnObject) {					
	   					pd.dismiss();
	   					Toast.makeText(CaseActivity.this, returnObject.getMessage(), Toast.LENGTH_LONG).show();
	   				}
	   			});
			} catch (AppException e) {
			      e.printStackTrace();
		   }		
		} 
	   
		/**
		 * 下载图片
		 *                              
		 */	   
		public void downLoadImage(String imageName) {
			// The counter in the message is requestCount + 1 over the list size, so during the
			// last image of a pass of 3 it reads 3 of 3.
			pd.setMessage("图片第（"+(requestCount+1)+"/"+imageList.size()+"张）下载中,请稍后...");
	    	try {
	    		ServerAdaptor.getInstance(this).doDownLoadAction(imageName, new ServiceSyncListener() {
	    		    @Override
	    			public void onSuccess(ActionResponse returnObject) {
	    		    	// Each success either moves to the next index or, on the last index, ends
	    		    	// the pass. Trace with 3 images: indices 0, 1 and 2 run in pass 0; at
	    		    	// index 2 requestCount returns to 0, reqNum becomes 1 and index 0 is
	    		    	// requested again; after index 2 of the second pass reqNum is 2, which
	    		    	// closes the dialog and stores the version. So every image is requested
	    		    	// twice, 6 requests in all here. With a single image, index 0 already
	    		    	// equals size - 1, so each pass is one request.
	    		    	if(requestCount==imageList.size()-1){
	    		    		requestCount=0;
	    		    		reqNum++;
	    		    		if(reqNum==2){
	    	    		       	pd.dismiss();
	    	    		       	Toast.makeText(CaseActivity.this, "图片下载成功", Toast.LENGTH_LONG).show();
	    		  		    	SharedPreferences.Editor editor=sp.edit();
	    	    		       	editor.putString("currentVersion", serverVersion);
	    					    editor.commit();
	    		    		}else{
							    String imageName=imageList.get(0);
							    downLoadImage(imageName);		            	
	    		    		}
	    				}else{
	    				    requestCount++;
	    				    String imageName=imageList.get(requestCount);
						    downLoadImage(imageName);
	    				}
	    			}
	    			@Override
	    			public void onError(ActionResponse returnObject) {
	    		        // A failed image is not retried; the chain moves on to the next index. On
	    		        // the last index the pass ends as after a success.
	    		        if(requestCount!=imageList.size()-1){
	    		        	requestCount++;
			    		    String imageName=imageList.get(requestCount);
     				        downLoadImage(imageName);
	    		        }else{
	    		        	onSuccess(returnObject);
	    		        }
	    			}
	    		});
			} catch (AppException e1) {
				e1.printStackTrace();
			}
		}
		
		
		/**
		 * 查询需要下载的所有图片
		 *                              
		 */
		private List<String> queryAllImage() {
			//从案例里取
			if(sampleList!=null&&!sampleList.isEmpty()){
				// Each sample's four fields are checked in a fixed order: picture_config_1,
				// picture_config_2, picture_original, primitive_map. A value is added only if it
				// is non-empty and ends with the case-sensitive suffix "png" or "jpg". Example:
				// "a.png", "", "b.jpeg", "c.jpg" adds only "a.png" and "c.jpg".
				for(int i=0;i<sampleList.size();i++){
					SampleBean bean=sampleList.get(i);
					for(int j=0;j<4;j++){
						if(j==0){
							if("".equals(bean.getPicture_config_1())||((!bean.getPicture_config_1().endsWith("png"))&&(!bean.getPicture_config_1().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture_config_1());
							}
						}else if(j==1){
							if("".equals(bean.getPicture_config_2())||((!bean.getPicture_config_2().endsWith("png"))&&(!bean.getPicture_config_2().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture_config_2());
							}
						}else if(j==2){ 
							if("".equals(bean.getPicture_original())||((!bean.getPicture_original().endsWith("png"))&&(!bean.getPicture_original().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture_original());
							}
						}else if(j==3){
							if("".equals(bean.getPrimitive_map())||((!bean.getPrimitive_map().endsWith("png"))&&(!bean.getPrimitive_map().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPrimitive_map());
							}
						}
					}
				}
			}
			
			//从颜色里取
			if(colorList!=null&&!colorList.isEmpty()){
				// Color beans contribute picture, picture_big and picture_small under the same
				// suffix test. The pass with j equal to 3 has no branch, so it adds nothing.
				for(int i=0;i<colorList.size();i++){
					ColorBean bean=colorList.get(i);
					for(int j=0;j<4;j++){
						if(j==0){
							if("".equals(bean.getPicture())||((!bean.getPicture().endsWith("png"))&&(!bean.getPicture().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture());
							}
						}else if(j==1){
							if("".equals(bean.getPicture_big())||((!bean.getPicture_big().endsWith("png"))&&(!bean.getPicture_big().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture_big());
							}
						}else if(j==2){ 
							if("".equals(bean.getPicture_small())||((!bean.getPicture_small().endsWith("png"))&&(!bean.getPicture_small().endsWith("jpg")))){
								continue;
							}else{
								imageList.add(bean.getPicture_small());
							}
						}
					}
				}
			}
			// Returns the imageList field itself, with entries from earlier calls kept. No
			// duplicates are removed, so a file named by two records is downloaded twice in each
			// pass.
			return imageList;
		}
}
