/*
 * Runs a three-step reader setup and then card work. The user picks a reader type, finds and pairs
 * or connects a Bluetooth device, then reads or writes cards through it. The static flag holds the
 * chosen reader and is shared by every step, and page records which layout is showing. Background
 * work runs in AsyncTasks whose onPostExecute reports to mHandler: 101 means connected, 102 means
 * go back to the choice page, and 2 carries the card JSON that becomes the activity result. When
 * flag already holds an address, onCreate skips the choice and device pages and connects directly.
 */
package com.valvalio.hnsp.acitivty;

import com.valvalio.hnsp.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.hnsp.acitivty.adapte.BluetoothChoiceListAdapter;
import com.valvalio.hnsp.acitivty.bluebooth.BlueDeviceInfo;
import com.valvalio.hnsp.acitivty.bluebooth.BlueMethod;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothClient;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothListener;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothUtil;
import com.valvalio.hnsp.acitivty.bluebooth.Common;
import com.renletro.RWSimCard.RWSimCard;
import com.renletro.btrwcard.idcard.IDCardInfo;
import com.renletro.btrwcard.idcard.IDCardReader;
import com.renletro.btrwcard.simcard.SimCardReader;
import com.renletro.btrwcard.tools.Tools;
import com.renletro.reader.ReaderChecker;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import slam.ajni.IDCardProc;

/**
 1.搜索设备
 */
public class BluetoothListActivity extends Activity implements
		android.view.View.OnClickListener {

	private static final String TAG = "Bluetooth-U61";
	private static final String SPLIT = "\n";
	/**
	 * Request code for the enable-Bluetooth intent, which SearchBlue and BlueInit both send and
	 * onActivityResult matches.
	 */
	private static final int REQUEST_ENABLE_BT = 0x0;

	private StringBuffer mStringLog;
	private Button mBtnCloseBlue;
	private Button mBtnReadIccid;
	private Button mBtnWriteIccidData;
	private ImageView mBtnReadCard;
	private ArrayAdapter<String> mDevicesAdapter = null;
	private BlueMethod mBlue = new BlueMethod();
	private BluetoothClient mClient = new BluetoothClient();
	private BluetoothDevice mDevice = null;
	private ProgressDialog progressBar;
	/**
	 * Holds the latest connect, ICCID, write or ID-card task, and each one clears it in
	 * onPostExecute. ReadCardSenrui starts its task without storing it here.
	 */
	private AsyncTask<String, Void, Void> mTask = null;
	/**
	 * True only after onCreate connects from a remembered address. SearchBlue sets it back to
	 * false, and onDestroy reads it to decide whether to close the client receiver.
	 */
	private boolean isFirst = false;
	/**
	 * Page state: 0 is the reader choice, 1 the device list, 2 the connected card page, and -1 the
	 * card page reached by a direct connect. setEnabled turns it into layout visibility.
	 */
	private int page = 0;
	private ImageButton ibBack;
	private TextView txtRight;
	private ListView choiceListView;
	private ListView deviceListView;
	private LinearLayout layChoice;
	private LinearLayout layBlueTooth;
	private LinearLayout layValidate;
	/**
	 * Failure text written by the background tasks and shown by their onPostExecute dialogs. It is
	 * static, so it keeps its last value between tasks.
	 */
	private static String mResultMsg = null;
	/**
	 * Address being connected. It comes from the tapped list row, from the remembered flag, or
	 * from mDevice in BlueConnect.
	 */
	private String mAddress = "";
	private List<BlueDeviceInfo> ls_all = new ArrayList<>();
	private int selectedPosition = -1;
	/**
	 * Public and static, so it outlives this activity in the same process. Handler case 101 saves
	 * the connected address into it, which lets a later onCreate take the direct-connect path.
	 */
	public static BlueDeviceInfo flag;
	private BluetoothChoiceListAdapter adapter;
	
	public IDCardReader idCardReader = null;
	public SimCardReader simCardReader = null;
	public RWSimCard rwSimCard = null;
	public Tools tools = null;
	public ReaderChecker readerChecker = null;
	/**
	 * Retry count for the flag-4 ID read. onClick resets it to 0 before the first attempt.
	 */
	public int senrui_counter =0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_list);
		
		// Each entry pairs a label with a reader id from 0 to 4 and a name filter. Discovery gets
		// the filter as written. The id picks code paths: 4 uses the IDCardReader objects, and 2
		// releases the link when an ID read fails.
		ls_all.add(new BlueDeviceInfo("三元达阅读器", 0, "SYD-"));
		ls_all.add(new BlueDeviceInfo("卡尔阅读器", 1, "KT8000"));
		ls_all.add(new BlueDeviceInfo("精伦阅读器", 2, "HMSoft|iDR"));
		ls_all.add(new BlueDeviceInfo("神思阅读器", 3, "SS_|SS"));
		ls_all.add(new BlueDeviceInfo("森锐阅读器", 4, "Dual-SPP"));
		page = 0;
		initView();
		isFirst = false;
		// 区分是进入蓝牙列表
		if (flag != null && !TextUtils.isEmpty(flag.getAddress())) {
			// Page -1 shows the card layout like page 2, but handler case 101 keeps it at -1. With
			// -1, an unpaired device or a returning enable request sends the user back to page 0
			// instead of pairing or searching.
			page = -1;
			setEnabled(page);
			mAddress = flag.getAddress();
			BlueInit(mAddress);
			isFirst = true;
		}

	}

	/**
	 * Finds the three page layouts and wires their listeners, then starts on the page-0 layout.
	 * The device list adapter holds plain strings, which the device click listener later parses.
	 */
	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.head_back);
		ibBack.setOnClickListener(this);
		txtRight = (TextView) findViewById(R.id.head_right_btn);
		txtRight.setOnClickListener(this);
		layChoice = (LinearLayout) findViewById(R.id.layout_choice);
		choiceListView = (ListView) findViewById(R.id.choice_list);
		adapter = new BluetoothChoiceListAdapter(this, ls_all);
		adapter.setSelectedPosition(selectedPosition);
		choiceListView.setAdapter(adapter);
		choiceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// selectedPosition also gates the Next button in onClick, because it stays -1
				// until a row is tapped.
				selectedPosition = arg2;
				adapter.setSelectedPosition(selectedPosition);
				adapter.notifyDataSetChanged();
				flag = null;
				// The tapped entry becomes the static flag used by search and connection. selectedPosition
				// highlights the row and lets Next leave page 0.
				flag = ls_all.get(arg2);
			}

		});
		layBlueTooth = (LinearLayout) findViewById(R.id.layout_bluetooth);
		mDevicesAdapter = new ArrayAdapter<>(this,
				R.layout.item_bluetooth);
		mDevicesAdapter.clear();
		deviceListView = (ListView) findViewById(R.id.device_list);
		deviceListView.setAdapter(mDevicesAdapter);
		deviceListView.setOnItemClickListener(mDeviceClickListener);

		layValidate = (LinearLayout) findViewById(R.id.layout_validate);
		mBtnCloseBlue = (Button) findViewById(R.id.btn_close);
		mBtnReadIccid = (Button) findViewById(R.id.btn_readid);
		mBtnWriteIccidData = (Button) findViewById(R.id.btn_writedata);
		mBtnReadCard = (ImageView) findViewById(R.id.btn_readcard);

		mBtnCloseBlue.setOnClickListener(this);
		mBtnReadIccid.setOnClickListener(this);
		mBtnWriteIccidData.setOnClickListener(this);
		mBtnReadCard.setOnClickListener(this);

		setEnabled(0);
	}

	// 工具栏显示状态
	private void setEnabled(int enable) {
		// Page 1 first releases any open link through CloseBlue, so searching always starts
		// unconnected. Pages 2 and -1 share the card layout. Any other value, 0 included, shows
		// the choice list with the Next button.
		if (enable == 1) {
			CloseBlue();
			layChoice.setVisibility(View.GONE);
			layBlueTooth.setVisibility(View.VISIBLE);
			layValidate.setVisibility(View.GONE);
			txtRight.setVisibility(View.GONE);
		} else if (enable == 2 || enable == -1) {
			layChoice.setVisibility(View.GONE);
			layBlueTooth.setVisibility(View.GONE);
			layValidate.setVisibility(View.VISIBLE);
			txtRight.setVisibility(View.GONE);
		} else {
			layChoice.setVisibility(View.VISIBLE);
			layBlueTooth.setVisibility(View.GONE);
			layValidate.setVisibility(View.GONE);
			txtRight.setVisibility(View.VISIBLE);
		}
	}

	// 搜索蓝牙
	private void SearchBlue() {
		// Clearing isFirst makes onDestroy close the client receiver that this search uses.
		isFirst = false;
		mDevicesAdapter.clear();
		progressBar = new ProgressDialog(this);
		progressBar.setMax(100);
		progressBar.incrementProgressBy(1);
		progressBar.setTitle("蓝牙搜索");
		progressBar.setMessage("正在搜索蓝牙设备...");
		progressBar.setCancelable(false);
		progressBar.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				progressBar.dismiss();
				mClient.cancelDiscovery();
				int nTotal = mDevicesAdapter.getCount();
				// Cancelling with no devices listed returns to page 0. With devices listed, the
				// user stays on page 1 to pick one.
				if (nTotal <= 0) {
					mHandler.sendEmptyMessage(102);
				}
			}

		});
		// When Bluetooth is off, only the enable request is sent here. onActivityResult shows the
		// already-built progress dialog and starts discovery once the user agrees.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent TurnOnBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(TurnOnBtIntent, REQUEST_ENABLE_BT);
		} else {
			progressBar.show();
			String nameFilter = "";
			// nameFilter is the selected reader's filter text, passed to discovery as it stands. It is
			// empty when nothing is selected.
			if (flag != null && !TextUtils.isEmpty(flag.getNameFilter())) {
				nameFilter = flag.getNameFilter();
			}
			mClient.startDiscovery(this, new BtCltListener(), nameFilter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When the request to enable Bluetooth returns
		case REQUEST_ENABLE_BT:
			if (RESULT_OK == resultCode) {
				// Page -1 means BlueInit asked for Bluetooth during a direct connect. That path is
				// not retried, and the user goes back to page 0. Declining the request also
				// returns to page 0.
				if (page == -1) {
					mHandler.sendEmptyMessage(102);
				} else {
					if (progressBar != null && !progressBar.isShowing()) {
						progressBar.show();
					}
					String nameFilter = "";
					if (flag != null && !TextUtils.isEmpty(flag.getNameFilter())) {
						nameFilter = flag.getNameFilter();
					}
					mClient.startDiscovery(this, new BtCltListener(), nameFilter);
				}
			} else {
				mHandler.sendEmptyMessage(102);
			}
			break;
		}

	}

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

			String info = ((TextView) v).getText().toString();
			// Rows are built as name, optional recommended marker, newline, address, and the
			// address is always 17 characters. For example "Reader(推荐)\n00:11:22:33:44:55" gives
			// "00:11:22:33:44:55".
			mAddress = info.substring(info.length() - 17);
			// A row without the recommended marker did not match the reader filter, so connecting
			// asks for confirmation first. Cancel leaves the list as it is.
			if (!info.contains("(推荐)")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BluetoothListActivity.this)
						.setTitle("提示")
						.setMessage("该设备为未知设备可能不能被识别,是否确定选择?")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										BlueInit(mAddress);
									}
								});
				builder.create();
				builder.show();
			} else {
				BlueInit(mAddress);
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back: // 返回按钮
			// Back finishes the activity only from page 0. Every other page returns to the choice
			// list and releases the reader link.
			if (page == 0) {
				finish();
			} else if (page == 1 || page == -1 || page == 2) {
				page = 0;
				setEnabled(page);
				CloseBlue();
			} else {
				page = 0;
				setEnabled(page);
				CloseBlue();
			}
			break;
		case R.id.head_right_btn:// 下一步
			if (page == 0) {
				// Next needs a reader chosen first, since selectedPosition stays -1 until a row is tapped.
				if (selectedPosition > -1) {
					page = 1;
					setEnabled(page);
					SearchBlue();
				} else {
					Toast.makeText(this, getString(R.string.change_blue),
							Toast.LENGTH_SHORT).show();
				}

			} else if (page == 1) {
				page = 2;
				setEnabled(page);
			} else if (page == 2) {
				setEnabled(page);
			}
			break;
		case R.id.btn_readid:
			ReadIccid();
			break;
		case R.id.btn_writedata:
			// Writes fixed values: the empty string is the ICCID argument, then the IMSI digits,
			// then the SMSC number.
			WriteIccidData("", "131466601332101", "+8612345678900");
			break;
		case R.id.btn_readcard:
			mStringLog = new StringBuffer();
			// flag is not null here, because page 2 is reached only after a row was chosen or a
			// remembered flag was found. Reader id 4 uses the IDCardReader retry loop, and the
			// other readers use the Mini certificate read under a progress dialog.
			if(flag.getFlag() == 4)
			{
				senrui_counter = 0;
				ReadCardSenrui();
			}else
			{
				Common.progressbarInit(this, "证件信息", "读取证件信息。。。。");
				ReadCard();
			}
			break;
		}
	}

	/**
	 * Checks the address, makes sure Bluetooth is on, then pairs or connects. A paired device goes
	 * straight to BlueConnect. An unpaired one is bonded first, and the listener's
	 * onBluetoothPairedSuccess continues the connection.
	 */
	private void BlueInit(String address) {
		// 得到BluetoothDevice对象，也就是说得到配对的蓝牙适配器（然后就可以进行通讯了）
		BluetoothAdapter adapte = BluetoothAdapter.getDefaultAdapter();
		// 检查蓝牙地址是否有效
		Log.d("TAG", "蓝牙地址:" + address);
		// A malformed address ends any open progress dialog and goes back to page 0.
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			Toast.makeText(this, "非法的蓝牙地址", Toast.LENGTH_SHORT).show();
			Common.progressbarEnd();
			mHandler.sendEmptyMessage(102);
		} else {
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				Intent TurnOnBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The address is not kept for a retry. onActivityResult either starts discovery or
				// returns to page 0.
				startActivityForResult(TurnOnBtIntent, REQUEST_ENABLE_BT);
			} else {
				// 通过蓝牙地址得到远端连接设备的句柄
				mDevice = adapte.getRemoteDevice(address);
				// A remembered address must already be bonded, because the direct path never
				// pairs. The usual path shows a progress dialog that onBluetoothPairedSuccess
				// closes.
				if (mDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
					try {
						if (page == -1) {
							Toast.makeText(BluetoothListActivity.this,"蓝牙未配对!请重新配对连接!", Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(102);
						} else if(flag.getFlag()==10){
							BluetoothUtil.createBond(mDevice.getClass(),mDevice);
							mClient.cancelDiscovery();
							mClient.setDevice(mDevice, mHandler);
							mBlue.setBluetoothClient(mClient);
							BlueConnect();
						}
						else {
							
							Common.progressbarInit(this, "提示", "连接中...");
							BluetoothUtil.createBond(mDevice.getClass(),
									mDevice);
						}

					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Cancel discovery
					mClient.cancelDiscovery();
					// 连接蓝牙
					mClient.setDevice(mDevice, mHandler);
					// setDevice gives the client mHandler, and mBlue is bound to the same client
					// before BlueConnect runs Mini_init through it.
					mBlue.setBluetoothClient(mClient);
					BlueConnect();

				}
			}
		}
	}

	// 消息Handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:// 连接蓝牙成功
				// Saves the address only when flag has none, so the first successful device is the
				// one reused by later direct launches.
				if (TextUtils.isEmpty(flag.getAddress())) {
					flag.setAddress(mAddress);
				}
				Common.progressbarEnd();
				Toast.makeText(BluetoothListActivity.this,
						getString(R.string.succss_blue), Toast.LENGTH_SHORT)
						.show();
				// A direct connect stays on page -1, so a later failure keeps the no-pairing
				// rules. A normal connect moves to page 2.
				if(page != -1){
					page = 2;				
				}
				setEnabled(page);
				break;
			case 102:
				// Resets the layout only. Any link release happens in the caller.
				page = 0;
				setEnabled(page);
				break;
			
			case 2:
					// An empty string means no card data. Otherwise the JSON string goes back to
					// the caller as the "person_info" extra and this activity finishes.
					if(!TextUtils.isEmpty((String) msg.obj))
					{
						String personInfo = (String) msg.obj;
						Log.i("StartOCRClass", "card info returned");
						Intent mIntent = new Intent();
						mIntent.putExtra("person_info",personInfo);
						BluetoothListActivity.this.setResult(Activity.RESULT_OK, mIntent);
						BluetoothListActivity.this.finish();
					}else
					{
						Toast.makeText(BluetoothListActivity.this,
							getString(R.string.read_card_fail), Toast.LENGTH_SHORT)
							.show();
					}
				break;
			}
		}
	};

	public class BtCltListener implements BluetoothListener {
		@Override
		public void onBluetoothDeviceFound(BluetoothDevice device,
				Intent intent, boolean isRecommended) {
			// Drops a device whose display string is already listed. The string is built the same
			// way as the one added below, so a device seen with and without the recommended marker
			// shows up twice.
			int nTotal = mDevicesAdapter.getCount();
			for (int index = 0; index < nTotal; index++) {
				if (mDevicesAdapter.getItem(index).equals(
						device.getName() + (isRecommended ? "(推荐)" : "") + "\n" + device.getAddress())) {
					Log.d("TAG", "已经有此设备不再添加");
					return;
				}
			}
			String name = device.getName();
			if (isRecommended) {
				name += "(推荐)";
			}
			mDevicesAdapter.add(name + "\n" + device.getAddress());
		}

		@Override
		public void onBluetoothPairedSuccess(BluetoothDevice device,
				Intent intent, boolean success) {
			// Closes the "连接中" dialog opened in BlueInit. BlueConnect then opens its own dialog if
			// pairing worked.
			Common.progressbarEnd();
			if (success) {
				mClient.cancelDiscovery();
				// 连接蓝牙
				mClient.setDevice(device, mHandler);
				mBlue.setBluetoothClient(mClient);
				BlueConnect();
				Toast.makeText(BluetoothListActivity.this, "配对完毕!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BluetoothListActivity.this, "配对失败!",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(102);
			}
		}

		@Override
		public void onBluetoothDiscoveryFinished() {
			if (progressBar != null) {
				progressBar.dismiss();
			}
			int nTotal = mDevicesAdapter.getCount();
			// With no devices found, the alert's OK button returns to page 0. If devices were
			// found, the list stays up for the user to pick one.
			if (nTotal <= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BluetoothListActivity.this)
						.setTitle("提示")
						.setMessage(
								"没有找到您选择的设备!\n请确认设备是否开启或者选择其他设备重新连接!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										mHandler.sendEmptyMessage(102);
									}
								});
				builder.create();
				builder.show();
			}
		}
	}

	// 蓝牙连接
	public void BlueConnect() {

		// Connects in the background. Reader id 4 builds the ID, SIM and tools objects and counts
		// an exception as -1. Other readers use the result of Mini_init(0). Only -1 is a failure,
		// so for example a Mini_init result of 0 or 1 both post 101.
		Common.progressbarInit(this, "提示", "初始化...");
		mClient.setContext(this);
		mTask = new AsyncTask<String, Void, Void>() {
			int ret = -1;

			@Override
			protected Void doInBackground(String... params) {
				{
					// Runs on the worker thread, so mAddress changes before onPostExecute posts
					// 101, which may store it into flag.
					mAddress = mDevice.getAddress();
					if(flag.getFlag() == 4)
					{
						try{
							idCardReader = new IDCardReader(BluetoothListActivity.this);
							simCardReader = new SimCardReader(BluetoothListActivity.this);
							tools = new Tools(BluetoothListActivity.this);
							Log.d("SN",tools.getSN());
							ret = 0;
						}catch(Exception e){  
					    	e.printStackTrace();
					    	Log.e("错误", "森锐连接失败");
					    	ret=-1;
					    } 
						
					}else
					{
						ret = mBlue.Mini_init(0);						
					}
					
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Common.progressbarEnd();
				if (ret == -1) {
					Toast.makeText(BluetoothListActivity.this,
							R.string.connect_fail, Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(102);
				} else {
					mHandler.sendEmptyMessage(101);
				}
				mTask = null;
			}

		};
		mTask.execute("");
	}

	// 关闭蓝牙连接
	private void CloseBlue() {
		// 关闭蓝牙
		if (mBlue != null) {
			// mBlue is set when the field is created, so this release runs on every call. Callers
			// are setEnabled(1), Back, onDestroy and a failed ID read on reader 2.
			mBlue.Mini_release();
		}
	}

	/*
	 * 读iccid文件
	 */
	private void ReadIccid() {
		// Requires a handshake result of exactly 1, then reads the ICCID and runs the blank check
		// with mode byte 1. check_out[0] of 0 means a blank card. The result dialog converts each
		// whole fixed-size buffer to a String.
		Common.progressbarInit(this, "读取IC卡", "读取ICCID。。。");
		mTask = new AsyncTask<String, Void, Void>() {
			int ret = -1;
			byte[] iccid = new byte[32];
			byte[] iccid_len = new byte[1];
			byte[] sim2g = new byte[48];
			byte[] sim2g_len = new byte[2];
			byte[] sim3g = new byte[48];
			byte[] sim3g_len = new byte[2];
			byte[] check_out = new byte[2];
			String iccidType = null;

			@Override
			protected Void doInBackground(String... params) {
				try {
					if (mBlue.Mini_handshake() != 1) {
						mResultMsg = "握手失败";
						ret = -1;
					} else {
						ret = mBlue.Mini_sim_iccid_get(iccid_len, iccid);
						if (ret != -1) {
							Log.i(TAG, "readid:" + new String(iccid));
							// ret now takes the blank-check result, so a failed check shows the
							// failure dialog even after the ICCID was read.
							ret = mBlue.Mini_sim_blank_check((byte) 1,
									check_out, sim2g_len, sim2g, sim3g_len,
									sim3g);
							if (ret != -1) {
								if (check_out[0] == 0) {
									Log.i(TAG, "该卡为白卡");
									iccidType = "白卡";
								} else {
									Log.i(TAG, "该卡为成卡");
									iccidType = "成卡";
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Common.progressbarEnd();
				if (ret == -1) {
					Common.dialogInit(BluetoothListActivity.this, "读取IC卡",
							"读取ICCID失败,建议您换卡重试!");
				} else {
					Common.dialogInit(BluetoothListActivity.this, "读取IC卡",
							"ICCID:" + new String(iccid) + "\r\n成卡/白卡:"
									+ iccidType + "\r\n2G IMSI:" + new String(sim2g)
									+ "\r\n3G IMSI:" + new String(sim3g));
				}
				mTask = null;
			}

		};
		mTask.execute("");
	}

	/*
	 * 写卡
	 */
	private void WriteIccidData(String iccid, String imsiid, String mscid) {
		// Sets a general failure message first. A failed handshake or a non-blank card overwrites
		// it before ret becomes -1. An exception keeps whichever message was last set.
		Common.progressbarInit(this, "写卡数据", "写卡数据。。。。");
		mTask = new AsyncTask<String, Void, Void>() {
			int ret = -1;

			@Override
			protected Void doInBackground(String... params) {
				byte[] iccidb = new byte[32];
				byte[] iccidb_len = new byte[1];
				byte[] sim2g = new byte[48];
				byte[] sim2g_len = new byte[2];
				byte[] sim3g = new byte[48];
				byte[] sim3g_len = new byte[2];
				byte[] check_out = new byte[2];

				mResultMsg = "写卡数据失败";
				try {
					if (mBlue.Mini_handshake() != 1) {
						ret = -1;
						mResultMsg = "握手失败";

					} else {
						ret = mBlue.Mini_sim_iccid_get(iccidb_len, iccidb);
						if (ret != -1) {
							boolean isblank = false;
							// Only a successful check that reports 0 counts as blank. A failed
							// check is treated like a finished card and is refused.
							if (mBlue.Mini_sim_blank_check((byte) 1, check_out,
									sim2g_len, sim2g, sim3g_len, sim3g) != -1) {
								if (check_out[0] == 0) {
									isblank = true;
								}
							}
							if (isblank == false) {
								ret = -1;
								mResultMsg = "此卡为成卡，无需写入";
							} else {
								Log.i(TAG, "readid:" + new String(iccidb));
								// The same IMSI bytes are passed as both arguments. The IMSI write
								// must return more than 0, and after that the SMSC write result
								// alone decides success, with only -1 counting as failure.
								ret = mBlue.Mini_sim_imsi_write(
										imsiid.getBytes(), imsiid.getBytes());
								if (ret > 0) {
									ret = mBlue.Mini_sim_smsc_write(mscid
											.getBytes());
								} else {
									ret = -1;
									mResultMsg = "写IMSI失败";
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Common.progressbarEnd();
				if (ret == -1) {
					Common.dialogInit(BluetoothListActivity.this, "写卡数据",
							mResultMsg);
				} else {
					Common.dialogInit(BluetoothListActivity.this, "写卡数据", "写卡数据成功");
				}
				mTask = null;

			}

		};
		mTask.execute("");
	}
	
	/**
	 * 森锐身份证
	 */
	private void ReadCardSenrui() {
		// Each attempt opens a new progress dialog and a new task. Failed attempts call this
		// method again from onPostExecute.
		Common.progressbarInit(BluetoothListActivity.this, "证件信息", "读取证件信息。。。。");
		new AsyncTask<Void, Void, IDCardInfo>() {

			@Override
			protected IDCardInfo doInBackground(Void... arg0) {
				return idCardReader.getIDCard();
				
			}

			@Override
			protected void onPostExecute(IDCardInfo cardInfo) {
				
				Common.progressbarEnd();
				// Result 0 means a card was read. The name, address and ID number go into JSON
				// under userName, address and id, which handler case 2 returns to the caller.
				if(cardInfo.Result==0)
				{
					String infor="";
					
					infor+="姓名:"+cardInfo.Name+"\n";
					infor+="地址:"+cardInfo.Address+"\n";
					infor+="出生日期:"+cardInfo.Born+"\n";
					infor+="身份证号码:"+cardInfo.CardNo+"\n";
					infor+="有效期:"+cardInfo.EffectedDate+"-"+cardInfo.ExpiredDate+"\n";
					infor+="签发机关:"+cardInfo.IssuedAt+"\n";
					infor+="民族:"+cardInfo.Nation+"\n";
					infor+="性别:"+cardInfo.Sex+"\n";
					
					Log.d("DEBUG", "card info read");
					
					StringBuilder stBuilder=new StringBuilder();
					stBuilder.append("姓名:").append(cardInfo.Name).append("\n");
					stBuilder.append("性别 :").append(cardInfo.Sex).append("\n");
					stBuilder.append("民族:").append(cardInfo.Nation).append("\n");
					stBuilder.append("出生日期:").append(cardInfo.Born).append("\n");
					stBuilder.append("地址:").append(cardInfo.Address).append("\n");
					stBuilder.append("身份证号:").append(cardInfo.CardNo).append("\n");
					stBuilder.append("发证机构 :").append(cardInfo.IssuedAt).append("\n");
					stBuilder.append("有效期 :").append(cardInfo.ExpiredDate).append("\n");
					
					// 放入到身份证识别框中
		    		JSONObject personInfo = new JSONObject();
		    		try {
		    			personInfo.put("userName", cardInfo.Name);
		    			personInfo.put("address",cardInfo.Address);
		    			personInfo.put("id",cardInfo.CardNo);
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
					
					Message msg = new Message();
		            msg.what = 2;
		            msg.obj = personInfo.toString();
		            mHandler.sendMessage(msg); 
				}else
				{
					// The counter starts at 0 and rises after each failure until it passes 4, so
					// six attempts run before the failure dialog. Attempts six failures deep end
					// at that dialog.
					if(senrui_counter > 4)
					{
						Common.dialogInit(BluetoothListActivity.this, "证件信息", "森锐身份证读取失败，请检查您的网络环境和设备连接，建议使用WIFI环境");
						return ;
					}
					senrui_counter = senrui_counter + 1;
					ReadCardSenrui();
					Log.e("错误", "没有结果");
				}
				Log.d("DEBUG", "=============");
			}		
		}.execute();

	}

	/*
	 * 读取证件信息
	 */
	private void ReadCard() {
		// ret starts at 0, so a cancelled task falls through to the success branch.
		// Mini_take_and_read_certificate fills szData, up to 2048 bytes, and IDCardProc decodes it
		// into info.
		mTask = new AsyncTask<String, Void, Void>() {
			private int ret = 0;
			private slam.ajni.IDCardInfo info = new slam.ajni.IDCardInfo();
			private IDCardProc iDCardProc = new IDCardProc();

			@Override
			protected Void doInBackground(String... arg0) {
				if (!isCancelled()) {
					short[] szDataLen = new short[2];
					byte[] szData = new byte[2048];
					long startTime = new Date().getTime();
					ret = mBlue.Mini_take_and_read_certificate(szDataLen,
							szData);

					if (ret != -1) {
						Log.d("hsl", "证件识别成功");
						mClient.printhextostring(null, 0, "证件识别成功", 'i');
						long endTime = new Date().getTime();
						String tmp = "证件识别历时[" + Long.toString(endTime - startTime)
								+ "ms]";

						mClient.printhextostring(null, 0, tmp, 'i');

						int[] nDataLen = new int[2];
						byte[] szIdcardData = new byte[2048];
						iDCardProc
								.Parse_card_info(szData, info, nDataLen,
										szIdcardData);

						if (isCancelled()) {
						}
					} else {
						Log.d("hsl", "证件识别失败");
						mResultMsg = "证件识别失败";
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				Common.progressbarEnd();

				// Only -1 is a failure, and it shows mResultMsg. For reader id 2 the link is also
				// released and the user returns to the choice page.
				if (ret == -1) {
					Common.dialogInit(BluetoothListActivity.this, "证件信息",
							mResultMsg);
					if(flag.getFlag() == 2)
					{
						CloseBlue();
						mHandler.sendEmptyMessage(102);
					}
				} else {
					StringBuilder stBuilder = new StringBuilder();
					stBuilder.append("姓名:")
							.append(iDCardProc.GetSubString(new String(info.name)))
							.append("\n");
					// A sex code of 1 becomes "男" and any other value becomes "女". The nation code
					// is turned into text by Common.getNation.
					stBuilder.append("性别 :").append(info.sex == 1 ? "男" : "女")
							.append("\n");
					stBuilder.append("民族:").append(Common.getNation(info.nation))
							.append("\n");
					stBuilder.append("出生日期:")
							.append(iDCardProc.GetSubString(new String(info.birthdate))).append("\n");
					stBuilder.append("地址:")
							.append(iDCardProc.GetSubString(new String(info.address)))
							.append("\n");
					stBuilder.append("身份证号:")
							.append(iDCardProc.GetSubString(new String(info.id_number)))
							.append("\n");
					stBuilder.append("发证机构 :")
							.append(iDCardProc.GetSubString(new String(info.organize)))
							.append("\n");
					stBuilder.append("有效期 :")
							.append(iDCardProc.GetSubString(new String(info.valid_period)))
							.append("\n");

					// 放入到身份证识别框中
		    		JSONObject personInfo = new JSONObject();
		    		try {
		    			// Each field is trimmed with GetSubString, then the same userName, address
		    			// and id keys as the flag-4 path are sent through handler case 2.
		    			personInfo.put("userName", iDCardProc.GetSubString(new String(info.name)));
		    			personInfo.put("address",iDCardProc.GetSubString(new String(info.address)) );
		    			personInfo.put("id",iDCardProc.GetSubString(new String(info.id_number)));
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
					Message msg = new Message();
		            msg.what = 2;
		            msg.obj = personInfo.toString();
		            mHandler.sendMessage(msg);

				}
				mTask = null;
			}

		};
		mTask.execute("");
	}

	@Override
	protected void onDestroy() {
		// Releases the reader link before closing the receiver.
		super.onDestroy();
		CloseBlue();
		// The receiver is closed unless the activity was opened by a direct launch with a
		// remembered address and never started a search.
		if (mClient != null && isFirst == false) {
			mClient.closeReceiver();
			isFirst = false;
		}
	}
}
