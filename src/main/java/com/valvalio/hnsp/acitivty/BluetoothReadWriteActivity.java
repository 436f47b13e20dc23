/*
 * Lets the user pick a Bluetooth SIM card reader and connect to it, then either read a card's
 * ICCID or write IMSI and SMS-center data to a blank card, returning the outcome to the caller
 * through setResult. onCreate either reuses the reader stored in the static
 * BluetoothListActivity.flag or asks which reader kind to use and starts discovery through
 * BluetoothClient. A list tap or a pairing callback leads to BlueInit, which bonds if needed and
 * then calls BlueConnect. Reader kind 0 is driven through BlueMethod's Mini_ calls and kind 4
 * through SimCardReader. Background AsyncTasks post numeric codes to mHandler, which sets the
 * result and finishes.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.hnsp.acitivty.bluebooth.BlueDeviceInfo;
import com.valvalio.hnsp.acitivty.bluebooth.BlueMethod;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothClient;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothListener;
import com.valvalio.hnsp.acitivty.bluebooth.BluetoothUtil;
import com.valvalio.hnsp.acitivty.bluebooth.Common;
import com.renletro.RWSimCard.RWSimCard;
import com.renletro.btrwcard.idcard.IDCardReader;
import com.renletro.btrwcard.simcard.SimCardReader;
import com.renletro.btrwcard.tools.Tools;
import com.renletro.reader.ReaderChecker;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, read and write buttons all route through onClick, which
 * picks the read or write path from the reader kind held in BluetoothListActivity.flag.
 */
public class BluetoothReadWriteActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "BluetoothReadWriteActivity";

	/**
	 * Request code for the system enable-Bluetooth prompt; onActivityResult matches on it.
	 */
	private static final int REQUEST_ENABLE_BT = 0;
	/**
	 * Reader descriptor chosen for this session; its name filter narrows discovery, and its
	 * address is filled in when the connection succeeds.
	 */
	private BlueDeviceInfo blueDevice = null;

	/**
	 * Static failure text set by the background read and write tasks, for example after a failed
	 * handshake or a kind-4 error code.
	 */
	private static String mResultMsg = null;

	private ImageButton ibBack;
	private LinearLayout layBlueTooth;
	private ListView deviceListView;
	private ArrayAdapter<String> mDevicesAdapter = null;
	private BlueMethod mBlue = new BlueMethod();
	private BluetoothClient mClient = new BluetoothClient();
	private BluetoothDevice mDevice = null;
	/**
	 * Holds the most recent background task; each task clears it in onPostExecute.
	 */
	private AsyncTask<String, Void, Void> mTask = null;
	private ProgressDialog progressBar;
	/**
	 * True while the device-list page is active; false once a connection succeeds or a stored
	 * reader is reused. BlueInit, onActivityResult, BlueConnect and onDestroy all branch on it.
	 */
	private boolean isFirst = true;
	/**
	 * MAC address of the chosen reader, taken from the tapped list row or from the stored
	 * descriptor.
	 */
	private String mAddress = "";

	private LinearLayout layValidate;
	private ImageView mBtnReadIccid;
	private ImageView mBtnWriteIccidData;

	/**
	 * Read mode is the default; a caller passes isRead=false together with the card values to
	 * write.
	 */
	private boolean isRead = true;
	private String imsiid = "";
	private String iccid = "";
	private String mscid = "";
	private String num = "";

	// 读写卡
	public IDCardReader idCardReader = null;
	public SimCardReader simCardReader = null;
	public RWSimCard rwSimCard = null;
	public Tools tools = null;
	public ReaderChecker readerChecker = null;

	/**
	 * Command script for the kind-4 reader; senruiWriteIccidData puts the swapped SMS-center
	 * digits between these two parts before calling insertCard.
	 */
	String senruiScript1 = "!A0A40000023F00,S,,9FXX!A0A40000027F10,S,,9FXX!A0A40000026F42,S,,9FXX!A0DC010428FFFFFFFFFFFFFFFFFFFFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF0891";
	String senruiScript2 = "FFFFFFFFFFFF,S,,9000";

	// 每两个字符交换位置
	public String swapCharPairs(String str) {

		// Swaps each adjacent pair of characters, so "8612" becomes "6821". Input must have an
		// even length, which senruiWriteIccidData ensures by appending "F" when needed.
		char[] oldCharlist = str.toCharArray();
		char[] newcharlist = new char[oldCharlist.length];

		for (int i = 0; i < oldCharlist.length; i++) {

			// A character at an even index moves to i+1, and one at an odd index moves to i-1.
			if (i % 2 == 0) {
				newcharlist[i + 1] = oldCharlist[i];

			} else
				newcharlist[i - 1] = oldCharlist[i];
		}
		return String.valueOf(newcharlist);
	}

	/**
	 * Handles row taps; each row is "name\nMAC", as built in onBluetoothDeviceFound, with the
	 * recommended marker appended to the name when discovery flagged the device.
	 */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

			// Get the device MAC address, which is the last 17 chars in the
			// View
			String info = ((TextView) v).getText().toString();

			// The row ends with the address, and a colon-separated MAC such as "AA:BB:CC:DD:EE:FF"
			// is exactly 17 characters long.
			mAddress = info.substring(info.length() - 17);

			// A row without the recommended marker needs the user's confirmation before BlueInit
			// runs.
			if (!info.contains("(推荐)")) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						BluetoothReadWriteActivity.this)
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

	/**
	 * Main-thread handler that turns background results into UI changes and the activity result: 2
	 * is a read result, 17 a write success, 18 a write failure, 101 connected, 102 give up.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 2:
				// 赋值iccid
				if (!TextUtils.isEmpty((String) msg.obj)) {
					// msg.obj here is the JSON text built by the read tasks, such as
					// {"iccid":"…"}, so the "iccid" extra carries that JSON rather than the bare
					// number.
					String iccid = (String) msg.obj;

					Log.i("StartOCRClass", iccid);

					Intent mIntent = new Intent();
					mIntent.putExtra("iccid", iccid);
					setResult(RESULT_OK, mIntent);
					finish();

				} else {
					// An empty payload means no card number came back; the activity stays open so
					// the user can retry.
					Toast.makeText(BluetoothReadWriteActivity.this,
							getString(R.string.cardFaile), Toast.LENGTH_SHORT)
							.show();
				}

				break;

			case 17:

				Common.progressbarEnd();

				// On a successful write the "success" extra holds the JSON text {"success":"0"}.
				JSONObject info = new JSONObject();
				try {
					// 0写卡成功
					info.put("success", "0");
					Intent mIntent = new Intent();
					mIntent.putExtra("success", info.toString());
					setResult(RESULT_OK, mIntent);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 18:
				Common.progressbarEnd();

				// A failed write is still returned with RESULT_OK but with an empty "success"
				// extra, so callers must check the extra, not the result code.
				Intent nIntent = new Intent();
				nIntent.putExtra("success", "");
				setResult(RESULT_OK, nIntent);
				finish();

				break;

			case 101:

				// Stores the connected reader, with its address filled in, in the shared flag, so
				// that a later launch reuses it in onCreate.
				if (TextUtils.isEmpty(blueDevice.getAddress())) {
					blueDevice.setAddress(mAddress);
				}
				BluetoothListActivity.flag = blueDevice;
				Common.progressbarEnd();
				Toast.makeText(BluetoothReadWriteActivity.this,
						getString(R.string.connectSuccess), Toast.LENGTH_SHORT)
						.show();

				// Switches from the device list to the read/write page.
				isFirst = false;

				setEnabled(isFirst);

				break;

			case 102:

				// Code 102 closes the activity without setting a result.
				finish();

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blueread);

		Intent intent = getIntent();

		// In write mode the four card values come from the caller's extras; in read mode they stay
		// empty.
		isRead = intent.getBooleanExtra("isRead", true);
		if (!isRead) {
			iccid = intent.getStringExtra("iccid");
			imsiid = intent.getStringExtra("imsiid");
			mscid = intent.getStringExtra("mscid");
			num = intent.getStringExtra("num");

		}

		isFirst = true;

		initView();

		// 判断有没有连接上
		if (BluetoothListActivity.flag != null
				&& !TextUtils.isEmpty(BluetoothListActivity.flag.getAddress())) {

			// A stored reader of kind 0 or 4 is reconnected directly with isFirst false, so
			// BlueInit does not try to pair it and finishes if it is no longer bonded.
			if (BluetoothListActivity.flag.getFlag() == 0
					|| 4 == BluetoothListActivity.flag.getFlag()) {
				isFirst = false;
				blueDevice = BluetoothListActivity.flag;
				mAddress = blueDevice.getAddress();
				Log.e("重复连接", BluetoothListActivity.flag.getFlag() + "");
				BlueInit(mAddress);
				setEnabled(isFirst);

			} else {
				// The stored reader is of another kind: the user can start a new search, which
				// resets the kind to 0, or close the activity.
				AlertDialog.Builder build = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("当前连接的蓝牙设备没有读卡/写卡功能,是否要选择其他蓝牙设备?")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
										finish();
									}
								})
						.setPositiveButton("搜索",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										isFirst = true;
										setEnabled(isFirst);

										BluetoothListActivity.flag = new BlueDeviceInfo(
												"三元达阅读器",
												0,
												"SYD-");
										blueDevice = new BlueDeviceInfo(
												"三元达阅读器",
												0,
												"SYD-");

										SearchBlue();
									}
								});
				build.create();
				build.show();
			}

		} else {

			// With no stored reader, the user picks kind 4 (name filter "Dual-SPP") or kind 0
			// (name filter "SYD-"). Either choice sets the shared flag and the local descriptor,
			// then starts discovery.
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this)
					.setTitle("提示")
					.setMessage("请选择蓝牙读卡器设备")
					.setNegativeButton("森锐",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isFirst = true;
									setEnabled(isFirst);

									BluetoothListActivity.flag = new BlueDeviceInfo(
											"森锐阅读器",
											4,
											"Dual-SPP");
									blueDevice = new BlueDeviceInfo("森锐阅读器",
											4,
											"Dual-SPP");
									SearchBlue();
								}
							})
					.setPositiveButton("三元达",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isFirst = true;
									setEnabled(isFirst);
									BluetoothListActivity.flag = new BlueDeviceInfo(
											"三元达阅读器",
											0, "SYD-");
									blueDevice = new BlueDeviceInfo("三元达阅读器",
											0, "SYD-");
									SearchBlue();
								}
							});
			builder.create();
			builder.show();

		}

	}

	/**
	 * 初始化ui
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		ibBack = (ImageButton) findViewById(R.id.button_turn_back);
		ibBack.setOnClickListener(this);

		layBlueTooth = (LinearLayout) findViewById(R.id.lay_bluetooth);

		mDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mDevicesAdapter.clear();

		deviceListView = (ListView) findViewById(R.id.paired_devices);
		deviceListView.setAdapter(mDevicesAdapter);
		deviceListView.setOnItemClickListener(mDeviceClickListener);

		layValidate = (LinearLayout) findViewById(R.id.lay_validate);
		mBtnReadIccid = (ImageView) findViewById(R.id.btn_readIccid);
		mBtnWriteIccidData = (ImageView) findViewById(R.id.btn_writeIccidData);

		mBtnReadIccid.setOnClickListener(this);
		mBtnWriteIccidData.setOnClickListener(this);
	}

	/**
	 * true shows the device list; false hides it and shows only the read button or only the write
	 * button, according to isRead.
	 */
	private void setEnabled(boolean page) {

		if (!page) {
			layBlueTooth.setVisibility(View.GONE);
			layValidate.setVisibility(View.VISIBLE);

			if (isRead) {
				mBtnReadIccid.setVisibility(View.VISIBLE);
				mBtnWriteIccidData.setVisibility(View.GONE);
			} else {
				mBtnReadIccid.setVisibility(View.GONE);
				mBtnWriteIccidData.setVisibility(View.VISIBLE);
			}

		} else {
			layBlueTooth.setVisibility(View.VISIBLE);
			layValidate.setVisibility(View.GONE);
		}

	}

	// 搜索蓝牙
	private void SearchBlue() {
		// Clearing first keeps rows from an earlier search out of the new list.
		mDevicesAdapter.clear();

		progressBar = new ProgressDialog(this);
		progressBar.setMax(100);
		progressBar.incrementProgressBy(1);
		progressBar.setTitle("蓝牙搜索");
		progressBar.setMessage("正在搜索蓝牙设备...");
		progressBar.setCancelable(false);
		// Cancelling stops discovery. If no device was found the activity closes through code 102;
		// otherwise the user can still tap a listed device.
		progressBar.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressBar.dismiss();
				mClient.cancelDiscovery();

				int nTotal = mDevicesAdapter.getCount();
				if (0 >= nTotal) {
					mHandler.sendEmptyMessage(102);
				}

			}

		});

		// When Bluetooth is off, discovery waits for onActivityResult, which shows the progress
		// dialog built above.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent TurnOnBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(TurnOnBtIntent, REQUEST_ENABLE_BT);
		} else {
			progressBar.show();

			// With no descriptor or no filter, the filter stays empty.
			String nameFilter = "";
			if (blueDevice != null
					&& !TextUtils.isEmpty(blueDevice.getNameFilter())) {
				nameFilter = blueDevice.getNameFilter();
			}

			mClient.startDiscovery(BluetoothReadWriteActivity.this,
					new BtCltListener(), nameFilter);
		}
	}

	/**
	 * Discovery and pairing callbacks from BluetoothClient that fill the device list and continue
	 * the connection after bonding.
	 */
	public class BtCltListener implements BluetoothListener {

		@Override
		public void onBluetoothDeviceFound(BluetoothDevice device,
						Intent intent, boolean isRecommended) {
			// Skips a device that is already listed, matched by the "\n"+address suffix of each
			// row.
			int nTotal = mDevicesAdapter.getCount();
			for (int index = 0; index < nTotal; index++) {
				String str = mDevicesAdapter.getItem(index);

				if (str.endsWith("\n" + device.getAddress())) {
					Log.d("TAG", "已经有此设备不再添加");
					// 添加过则返回
					return;
				}
			}

			// The "name\nMAC" row layout is what mDeviceClickListener relies on to cut out the
			// address.
			String name = device.getName();
			if (isRecommended) {
				name += "(推荐)";
			}

			mDevicesAdapter.add(name + "\n" + device.getAddress());

		}

		@Override
		public void onBluetoothDiscoveryFinished() {

			if (progressBar != null) {
				progressBar.dismiss();
			}

			// If the list is still empty when discovery ends, a notice is shown and the activity
			// closes on confirm.
			int nTotal = mDevicesAdapter.getCount();
			if (0 >= nTotal) {

				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						BluetoothReadWriteActivity.this)
						.setTitle("提示")
						.setMessage("没有找到您选择的设备!请先确认“三元达阅读器” 或“森锐阅读器”已经开启后再重试!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
				builder.create();
				builder.show();
			}

		}

		/**
		 * Runs after the bond attempt started in BlueInit. On success it hands the device to the
		 * client and connects, just as BlueInit does for an already bonded device.
		 */
		@Override
		public void onBluetoothPairedSuccess(BluetoothDevice device,
		    Intent intent, boolean success) {
			Common.progressbarEnd();
			if (success) {
				mClient.cancelDiscovery();
				mClient.setDevice(device, mHandler);
				mBlue.setBluetoothClient(mClient);
				BlueConnect();
				Toast.makeText(BluetoothReadWriteActivity.this, "配对完毕!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BluetoothReadWriteActivity.this, "配对失败!", Toast.LENGTH_SHORT).show();
			}
		}

	}

  /**
   * Return point from the enable-Bluetooth prompt; if the user refuses, a toast is shown and the
   * activity closes through 102.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {

    case REQUEST_ENABLE_BT:
      if (Activity.RESULT_OK == resultCode) {

        // With isFirst false, BlueInit is retried with mAddress now that Bluetooth is on;
        // otherwise discovery is restarted below.
        if (!isFirst) {
          BlueInit(mAddress);
          break;
        }

        // progressBar exists only after SearchBlue has run, and the isShowing check avoids a
        // second show.
        if (progressBar != null && !progressBar.isShowing()) {
          progressBar.show();
        }

        String nameFilter = "";
        if (blueDevice != null
            && !TextUtils.isEmpty(blueDevice.getNameFilter())) {
          nameFilter = blueDevice.getNameFilter();
        }
        mClient.startDiscovery(BluetoothReadWriteActivity.this,
            new BtCltListener(), nameFilter);
      } else {
        Toast.makeText(BluetoothReadWriteActivity.this,
            R.string.info_unable_open_bluetooth, Toast.LENGTH_SHORT)
            .show();

        mHandler.sendEmptyMessage(102);
      }
      break;
    }
  }

	/**
	 * Reader kind 0 uses the BlueMethod calls and kind 4 uses SimCardReader; for any other kind
	 * the read and write buttons do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_turn_back:
			finish();
			break;

		case R.id.btn_readIccid:

			if (BluetoothListActivity.flag.getFlag() == 0) {
				ReadIccid();
			} else if (BluetoothListActivity.flag.getFlag() == 4) {
				senruiReadIccid();
			}
			break;

		case R.id.btn_writeIccidData:

			// Both the IMSI and the SMS-center number must be present before writing.
			if (TextUtils.isEmpty(imsiid) || TextUtils.isEmpty(mscid)) {
				Toast.makeText(
						this,
						"没有检测到您要录入的IMSI号或短信中心号码,请返回检查!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The SMS-center number must be exactly 14 characters after trimming, for example
			// "+8612345678901"; senruiWriteIccidData later strips the "+" and pads the digits to
			// an even count.
			if (mscid.trim().length() != 14) {
				Toast.makeText(
						this,
						"检测到您的短信中心号码错误,请返回检查!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (BluetoothListActivity.flag.getFlag() == 0) {
				WriteIccidData(iccid, imsiid, mscid);
			} else if (BluetoothListActivity.flag.getFlag() == 4) {
				senruiWriteIccidData(iccid, imsiid, mscid, num);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 蓝牙读卡器初始化
	 * 
	 * @param address
	 */
	private void BlueInit(String address) {

		// An invalid address closes the activity through 102. If Bluetooth is off, the enable
		// prompt is shown. A bonded device is connected right away; otherwise bonding is started,
		// but only on the list page.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		Log.d("TAG", "蓝牙地址:" + address);

		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			Toast.makeText(BluetoothReadWriteActivity.this, "非法的蓝牙地址",
					Toast.LENGTH_SHORT).show();
			Common.progressbarEnd();

			mHandler.sendEmptyMessage(102);

		} else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent TurnOnBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(TurnOnBtIntent, REQUEST_ENABLE_BT);
		} else {

			mDevice = adapter.getRemoteDevice(address);

			/**
			 * 获取绑定状态 10，none 未配对 11，bounding 配对中 12，bonded 已配对
			 */
			if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {

				// Discovery is stopped first. The device and handler go to the client, and the
				// client goes to mBlue, which the kind-0 path of BlueConnect uses.
				mClient.cancelDiscovery();
				mClient.setDevice(mDevice, mHandler);
				mBlue.setBluetoothClient(mClient);

				BlueConnect();

			} else {

				try {

					// A stored reader that is no longer bonded is not paired again; the user has
					// to choose a device anew.
					if (!isFirst) {
						Toast.makeText(
								BluetoothReadWriteActivity.this,
								"蓝牙未配对!请重新选择设备后再尝试配对连接!",
								Toast.LENGTH_SHORT).show();
						finish();

					} else {
						// This progress dialog stays up until onBluetoothPairedSuccess ends it.
						Common.progressbarInit(BluetoothReadWriteActivity.this,
								"提示", "连接中...");
						BluetoothUtil.createBond(mDevice.getClass(), mDevice);
					}

				} catch (NoSuchMethodException e) {
					// Exceptions from starting the bond are only printed.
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
			}
		}
	}

	/**
	 * 蓝牙连接和读卡器初始化
	 */
	public void BlueConnect() {
		// Runs the reader setup off the main thread, then posts 101 on success. On failure it
		// shows a toast and closes through 102 only when a stored reader was being reused, so the
		// list page stays open otherwise.
		Common.progressbarInit(BluetoothReadWriteActivity.this, "提示", "初始化...");

		mClient.setContext(BluetoothReadWriteActivity.this);
		mTask = new AsyncTask<String, Void, Void>() {
			int ret = -1;

			@Override
			protected Void doInBackground(String... params) {

				mAddress = mDevice.getAddress();
				// Kind 0 takes Mini_init's return as the status, and any value other than -1
				// counts as success. For kind 4, building SimCardReader and Tools without an
				// exception sets ret to 0, and simCardReader is what the kind-4 read and write use
				// later.
				if (BluetoothListActivity.flag.getFlag() == 0) {

					ret = mBlue.Mini_init(0);
				} else {
					try {
						simCardReader = new SimCardReader(
								BluetoothReadWriteActivity.this);
						tools = new Tools(BluetoothReadWriteActivity.this);
						Log.d("SN", tools.getSN());
						ret = 0;
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("错误", "森锐连接失败");
						ret = -1;
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				Common.progressbarEnd();

				if (ret == -1) {
					Toast.makeText(BluetoothReadWriteActivity.this,
							R.string.connectfaile, Toast.LENGTH_SHORT).show();
					if (!isFirst) {
						mHandler.sendEmptyMessage(102);
					}
				} else {
					mHandler.sendEmptyMessage(101);
				}
				mTask = null;
			}

		};
		mTask.execute("");

	}

	// 关闭蓝牙
	private void CloseBlue() {
		// Releases the kind-0 reader; onDestroy calls this.
		if (mBlue != null) {
			mBlue.Mini_release();
		}
	}
	
  /**
   * Kind-4 read: a readCardNo result containing "-" is treated as an error code, and anything else
   * is taken as the ICCID.
   */
  private void senruiReadIccid() {
    Common.progressbarInit(BluetoothReadWriteActivity.this, "读取SIM卡",
        "读取SIM卡...");

    mTask = new AsyncTask<String, Void, Void>() {
      String iccid;
      int ret = 0;

      @Override
      protected Void doInBackground(String... params) {
        try {
          String result = simCardReader.readCardNo();
          if (-1 == result.indexOf("-")) {
            iccid = result;
            ret = 0;
          } else {
            ret = -1;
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
          Common.dialogInit(BluetoothReadWriteActivity.this, "读取SIM卡",
              "读取ICCID失败,或不是白卡,建议您换卡重试!");
        } else {
          // The ICCID is wrapped as JSON {"iccid":…} and posted as code 2, which returns it to the
          // caller.
          JSONObject info = new JSONObject();
          try {
            info.put("iccid", iccid.trim());

            Message msg = new Message();
            msg.what = 2;
            msg.obj = info.toString();
            mHandler.sendMessage(msg);

          } catch (JSONException e1) {
            e1.printStackTrace();
          }
        }
        mTask = null;
      }

    };

    mTask.execute("");
  }

  /**
   * Kind-0 read: the handshake must return 1, then the ICCID is read into a 32-byte buffer and the
   * blank check runs. ret ends up holding the blank-check status, so either call returning -1
   * fails the read.
   */
  private void ReadIccid() {
    Common.progressbarInit(BluetoothReadWriteActivity.this, "读取SIM卡",
        "读取SIM卡...");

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

      @SuppressWarnings("unused")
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
              ret = mBlue.Mini_sim_blank_check((byte) 0x01, check_out,
                  sim2g_len, sim2g, sim3g_len, sim3g);
              if (ret != -1) {
                // check_out[0] of 0 marks a blank card; iccidType is only logged here.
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
          Common.dialogInit(BluetoothReadWriteActivity.this, "读取SIM卡",
              "读取ICCID失败,建议您换卡重试!");
        } else {
          JSONObject info = new JSONObject();
          try {
            // The buffer is decoded with the platform charset and then trimmed; trim also drops
            // trailing zero bytes, since it removes every char up to ' '.
            info.put("iccid", new String(iccid).trim());

            Message msg = new Message();
            msg.what = 2;
            msg.obj = info.toString();
            mHandler.sendMessage(msg);

          } catch (JSONException e1) {
            e1.printStackTrace();
          }
        }
        mTask = null;
      }

    };

    mTask.execute("");
  }
	
  /**
   * Kind-4 write: builds the script, calls insertCard, and posts code 17 when the result is
   * exactly "0", otherwise 18.
   */
  private void senruiWriteIccidData(final String iccid, final String imsiid, final String mscid,
      final String numm) {
    Common.progressbarInit(this, "写卡数据", "写卡数据。。。。");

    mTask = new AsyncTask<String, Void, Void>() {
      int ret = -1;

      @Override
      protected Void doInBackground(String... params) {
        // 去掉短信中心号码中的+号，位数为奇数时补F后按两位一组交换
        String nmscid = mscid.replace("+", "");
        // For example, "+8612345678901" becomes "8612345678901", is padded to "8612345678901F",
        // and is swapped to "682143658709F1".
        String srScript = senruiScript1 + swapCharPairs(nmscid.length() % 2 == 0 ? nmscid : nmscid + "F")
            + senruiScript2;

        Log.d("script", srScript);
        Log.d("mscid", nmscid);
        Log.d("iccid", iccid);
        Log.d("imsiid", imsiid);
        Log.d("numm", numm);

        String backresult = simCardReader.insertCard(srScript, iccid,
            imsiid, numm);

        // Error codes are matched by substring: "-2", "-3" and "-4" each get their own text, and
        // anything else gets a generic failure text, all stored in mResultMsg.
        if (backresult.equals("0")) {
          ret = 0;
        } else {
          ret = -1;
          if (backresult.indexOf("-2") != -1) {

            mResultMsg = "当前卡号与之前读卡时不一致,需要重新读卡并获取写卡数据";
          } else if (backresult.indexOf("-3") != -1) {

            mResultMsg = "未检查到写卡器，请开启蓝牙重新连接";
          } else if (backresult.indexOf("-4") != -1) {
            mResultMsg = "序列号校验失败,该写卡器不可用";
          } else {
            mResultMsg = "读写卡中途出错,此卡已废";
          }
        }

        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Common.progressbarEnd();
        if (ret == -1) {

          mHandler.sendEmptyMessage(18);

        } else {
          mHandler.sendEmptyMessage(17);
        }

        mTask = null;
      }

    };

    mTask.execute("");
  }	
	
	/**
	 * 写卡
	 * 
	 * @param iccid
	 * @param imsiid
	 * @param mscid
	 */
	private void WriteIccidData(final String iccid,
			final String imsiid, final String mscid) {
		// Kind-0 write: handshake, ICCID read, blank check, then the IMSI and SMS-center writes,
		// with each stage gating the next; any exception sets ret to -1.
		Common.progressbarInit(this, "写卡数据", "写卡数据。。。。");
		mTask = new AsyncTask<String, Void, Void>() {

			int ret = -1;

			@Override
			protected Void doInBackground(String... params) {

				byte[] iccid = new byte[32];
				byte[] iccid_len = new byte[1];

				byte[] sim2g = new byte[48];
				byte[] sim2g_len = new byte[2];

				byte[] sim3g = new byte[48];
				byte[] sim3g_len = new byte[2];

				byte[] check_out = new byte[2];

				try {

					// The same handshake rule as in ReadIccid applies: any value other than 1
					// fails.
					if (mBlue.Mini_handshake() != 1) {

						ret = -1;
						mResultMsg = "握手失败";
					} else {

						ret = mBlue.Mini_sim_iccid_get(iccid_len, iccid);

						if (ret != -1) {
							boolean isblank = false;

							// The card counts as blank only if the check call succeeds and
							// check_out[0] is 0; a finished card is refused with ret -1.
							if (mBlue.Mini_sim_blank_check((byte) 0x01,
									check_out, sim2g_len, sim2g, sim3g_len,
									sim3g) != -1 && check_out[0] == 0) {
								isblank = true;
							}

							if (!isblank) {
								ret = -1;
								mResultMsg = "此卡为成卡，无需写入";
							} else {

								Log.i(TAG, "readid:" + new String(iccid));

								// The IMSI bytes are passed for both arguments, and a positive
								// return is required before the SMS center is written.
								ret = mBlue.Mini_sim_imsi_write(imsiid.getBytes(),
										imsiid.getBytes());
								if (ret > 0) {

									// The SMS-center result becomes ret, and onPostExecute treats
									// only -1 as a failure, so any other value posts 17.
									ret = mBlue.Mini_sim_smsc_write(mscid.getBytes());
								} else {
									mResultMsg = "写IMSI失败";
									ret = -1;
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

					mHandler.sendEmptyMessage(18);

				} else {
					mHandler.sendEmptyMessage(17);
				}

				mTask = null;
			}

		};
		mTask.execute("");

	}

	/**
	 * Releases the kind-0 reader and, once the activity has left the list page, also closes the
	 * client's receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseBlue();

		if (mClient != null && !isFirst) {
			mClient.closeReceiver();

			isFirst = false;
		}
	}

}
