package com.ralledex.replay.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.FinishListener;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

/**
The MainActivity shows the app sections in a ViewPager.

The sections are listed both in an action bar spinner (list navigation) and as action bar tabs;
selecting an item in either one moves the ViewPager to that section, and paging the ViewPager
updates the selected navigation item.
While the activity is active, the current section is refreshed every 5 seconds.
*/
public class MainActivity extends BaseActivity implements ActionBar.TabListener {
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);        
		setMenuBackground();
		return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = true;
        if(item.getItemId() == R.id.menu_rate) {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(browserIntent);
        } else if(item.getItemId() == R.id.menu_about) {
	        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        dialog.setTitle(null);
	        dialog.setView(AppHelper.getInflater().inflate(R.layout.about_us, null));
	        dialog.create().show();
        } else if(item.getItemId() == R.id.menu_help) {
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        	dialog.setTitle(null);
        	dialog.setView(AppHelper.getInflater().inflate(R.layout.help, null));
        	dialog.create().show();
        } else {
            handled = super.onMenuItemSelected(featureId, item);
        }
        return handled;
    }
	
	/**
	 * setFactory may be set only once per inflater, so a clone is used when a factory already
	 * exists.
	 */
	protected void setMenuBackground() {		
		LayoutInflater inflater = getLayoutInflater();
		if (inflater.getFactory() != null)
			inflater = inflater.cloneInContext(this);
		inflater.setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// Only the icon menu item view is restyled. Returning null for any other name lets
				// the inflater create the view itself.
				if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try { // Ask our inflater to create the view				
						final View view = getLayoutInflater().createView(name, null, attrs);
						// Styling is posted so it runs after inflation has applied the XML
						// attributes. The cast relies on that view being a TextView.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setBackgroundResource(R.color.navigationColor);
								((TextView) view).setTextColor(Color.BLACK);
								((TextView) view).setTextSize(18f);
							}
						});
						return view;
					} catch (InflateException e) { // Do nothing
					} catch (ClassNotFoundException e) { // Do nothing
					}
				}
				return null;
			}
		});			
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alertConfirm);
		builder.setMessage(R.string.alertConfirmExit);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// The dialog cannot be dismissed by back or outside touch, so the user must pick exit or
		// cancel.
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.alertExit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing isRunning first makes the refresh loop end at its next wake-up.
				// System.exit then ends the whole process.
				isRunning = false;
				MainActivity.this.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
       
	private boolean isActive;
	
	@Override
	public void finish() {
		// Both flags are cleared so a sleeping refresh thread stops when it next wakes.
		isRunning = false;
		isActive = false;
		super.finish();
	}
	
	@Override
	protected void onPause() {
		// The refresh loop stops at the end of its current 5 s sleep once it sees this flag false.
		isActive = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A refresh thread starts on every resume. Its first flag check comes after a 5 s sleep,
		// so isActive is already true by then; an older thread sees it is no longer the current
		// one and stops.
		startRefresh();
		isActive = true;
	}
	
	private LayoutInflater inflater;
	private boolean isRunning;
	private volatile Thread refreshThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onResume can start a refresh thread, whose loop runs only while this is true.
        isRunning = true;
        inflater = AppHelper.getInflater();
        // disconnect the chat
        ContentManager.getInstance().disconnectChat();
        // update the current fragment when the content manager finishes
        ContentManager.getInstance().setCallback(new FinishListener() {
        	@Override
        	public void onFinished() {
        		runOnUiThread(new Runnable() {
					@Override
					public void run() {
	            		if(mViewPager != null && sections != null) {
	            			try {
			            		// Any exception here is swallowed, so a failed chat update never
			            		// crashes the activity.
			            		Fragment currentFragment = mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
			            		if(currentFragment == null)
			            			return;
			            		if(currentFragment instanceof BaseFragment) {
			            			final BaseFragment baseFragment = (BaseFragment) currentFragment;
			            			baseFragment.onChatUpdated();
			            		}
	            			} catch(Exception e) {
	            				
	            			}
	            		}
					}
        		});
        	}
        });
        setContentView(R.layout.activity_main);
        
        // sections is built once per activity. sectionCount then replaces its default of 3 with the
        // real size before the pager asks for getCount.
        ensureSections();
        sectionCount = sections.size();

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		// Specify a SpinnerAdapter to populate the spinner which appears in the action bar.
		actionBar.setListNavigationCallbacks(new SpinnerAdapter(),
				new ActionBar.OnNavigationListener() {
					@Override
					public boolean onNavigationItemSelected(int position, long id) {
						// Spinner and pager stay in sync: the spinner moves the pager here, and
						// onPageSelected moves the spinner back.
						actionBar.setSelectedNavigationItem(position);
						mViewPager.setCurrentItem(position, true);
						return true;
					}
				});

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// For each of the sections in the app, add a tab to the action bar.
		for (SectionItem section: sections) {
			ActionBar.Tab tab = actionBar.newTab();		
			tab.setText(section.title);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}        
    }
    
	private void startRefresh() {
		refreshThread = new Thread() {
			@Override
			public void run() {
				// Each pass sleeps 5000 ms and then checks the flags. An interrupt is only printed
				// and the loop goes on.
				while(isRunning) {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
					if(isActive == false || refreshThread != this)
						break;
					// A tick is skipped if the adapter does not exist yet.
					if(mAppSectionsPagerAdapter == null)
						continue;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
		            		if(mViewPager != null && sections != null) {
		            			try {
				            		Fragment currentFragment = mAppSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
				            		if(currentFragment == null)
				            			return;
				            		if(currentFragment instanceof BaseFragment) {
				            			final BaseFragment baseFragment = (BaseFragment) currentFragment;
				            			baseFragment.refresh();
				            		}
		            			} catch(Exception e) {
		            				
		            			}
		            		}
						}
					});
				}
			}
		};
		refreshThread.start();
	}

    /**
     AppSectionsPagerAdapter: A FragmentPagerAdapter that returns a fragment corresponding to
     one of the sections/tabs/pages.	
    The FragmentPagerAdapter class is a specialized subclass of PagerAdapter that is suitable for use with fragments. 
    Its functionality is rather basic, but it integrates well with the FragmentManager.
    
    The class specialises the paged view handling to have a Fragment object for each page in the ViewPager, 
    which makes it well suited for handling a relatively static set of pages given to the paged view. 
    Specializations of this class need only implement getItem(int) and getCount() to have a working adapter.
    */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * AppSectionsPagerAdapter is always constructed using the FragmentManager
		 * class. FragmentManager is a class that manages the fragments in an
		 * activity such as adding, removing, or replacing fragments.
		 * A instance of a FragmentManager must be used to add fragments to the
		 * activity layout. You can acquire this from the activity with
		 * getFragmentManager() or getSupportFragmentManager() for use with the
		 * support library package.
		 */
		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Position i is the i-th section in the order ensureSections adds them. The fragment
			// is created on first request and cached in the SectionItem.
			SectionItem section = sections.get(i);
			return section.getFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fragment that the fragment manager restored takes the place of the cached one.
			Object fragment = super.instantiateItem(container, position);
			sections.get(position).fragment = (BaseFragment) fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			// Stays 3 until onCreate sets it to sections.size().
			return sectionCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Pages get generic titles such as "Section 1"; tabs and spinner rows show
			// section.title instead.
			return "Section " + (position + 1);
		}
	}

	public static int sectionCount = 3;
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Belongs to this activity instance, with its cached fragments.
	 */
	private LinkedList<SectionItem> sections;
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		mViewPager.setCurrentItem(tab.getPosition());
		// The window title follows the selected section.
		setTitle(sections.get(tab.getPosition()).title);
	}
	
	private void ensureSections() {
		// Built only when null. The order of the calls below sets the order of tabs, spinner rows
		// and pages.
		if(sections == null) {
			sections = new LinkedList<SectionItem>();
			addVietnamSection();
			addWorldStreamSection();
			addTaiwanSection();
			addRiotSection();
			addReplaySection();
			addScheduleSection();
			addHighlightSection();
		}
	}
	
	private void addSettingSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new ConfigFragment();
			}
		};
		section.iconRes = R.drawable.icon_setting;
		section.title = AppHelper.getString(R.string.titleSetting);
		sections.add(section);
	}

	private void addHighlightSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new HighlightFragment3();
			}
		};
		section.iconRes = R.drawable.icon_highlights;
		section.title = AppHelper.getString(R.string.appTitleHighlight);
		sections.add(section);
	}

	private void addScheduleSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new ScheduleFragment();
			}
		};
		section.iconRes = R.drawable.icon_schedule2;
		section.title = AppHelper.getString(R.string.appTitleSchedule);
		sections.add(section);
	}

	private void addReplaySection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new ReplayFragment();
			}
		};
		section.iconRes = R.drawable.icon_replay2;
		section.title = AppHelper.getString(R.string.appTitleReplays);
		sections.add(section);
	}

	private void addRiotSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new RiotGamesFragment();
			}
		};
		section.iconRes = R.drawable.icon_riot;
		section.title = AppHelper.getString(R.string.appTitleRiot);
		sections.add(section);
	}

	private void addTaiwanSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new GarenaTwFragment();
			}
		};
		section.iconRes = R.drawable.icon_taiwan;
		section.title = AppHelper.getString(R.string.appTitleTaiwan);
		sections.add(section);
	}

	private void addWorldStreamSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new WorldStreamFragment();
			}
		};
		section.iconRes = R.drawable.icon_worldstream;
		section.title = AppHelper.getString(R.string.worldStreams);
		sections.add(section);
	}

	private void addVietnamSection() {
		SectionItem section = new SectionItem() {
			@Override
			BaseFragment createFragment() {
				return new VietnamFragment();
			}
		};
		section.iconRes = R.drawable.icon_vetv;
		section.title = AppHelper.getString(R.string.appTitleVietName);
		sections.add(section);
	}
	
	/**
	 * A section's title labels its tab and spinner row, and iconRes gives the spinner icon.
	 * createFragment is called at most once per item.
	 */
	private abstract class SectionItem {
		int iconRes;
		String title;
		BaseFragment fragment;
	
		// creates the fragment once and reuses it afterwards
		BaseFragment getFragment() {
			if(fragment == null) {
				fragment = createFragment();
				return fragment;
			}
			return fragment;
		}
		
		abstract BaseFragment createFragment();
	}

	/**
	 * Reselecting the current tab changes nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
	}
	
	private class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and does not use convertView.
			View view = inflater.inflate(R.layout.actionbar_spinner_item_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.actionbarSpinnerItemLayoutView);
			ImageView imageView = (ImageView) view.findViewById(R.id.actionBarSpinnerItemImageView);
			SectionItem section = sections.get(position);
			textView.setText(section.title);
			imageView.setImageResource(section.iconRes);
			return view;
		}
		
	}
    
}
