/*
 * Runs view commands sent as Messages, creating, placing, sizing, showing, hiding and removing
 * EditText fields and WebViewItems on the activity. Each view sits in a slot of mArrayListViews,
 * and the slot index, as a decimal string, is its "view flag". A caller first gets a flag from
 * allocViewFlag and puts it in the create command's Bundle; the create handler then fills that
 * slot through setViewByViewFlag, and remove or close frees it for reuse. Edit texts are also kept
 * in mMapEditTexts by flag, and their watchers report each text change to
 * GLThread.nativeOnTextChanged. handleMessage dispatches on m.what while holding this object's
 * monitor, then calls notify.
 */
package com.zx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class ZxHandler extends Handler 
{
	/**
	 * The activity that views are added to and removed from, and the source of system services and
	 * the window; the constructor casts its context, so it must be a ZxActivity.
	 */
	private ZxActivity		mActivityMain;
	/**
	 * Slots are reused and never removed, so a flag keeps naming the same slot until it is freed.
	 */
	private ArrayList<MyView> mArrayListViews;

	
	/**
	 * Holds only edit texts made by handleMsg_CreateText; WebViewItems live only in the slot list.
	 */
	private Map<String, MyEditText> mMapEditTexts;
	/**
	 * Hidden, zero-size, disabled field, made once and given focus after each new edit text.
	 */
	private EditText mEditTextForFocus;
	/**
	 * Result of the last keyboard-hide command, read through hasKeyboardHided.
	 */
	private boolean mHasKeyboardHided;
	
	/**
	 * Message.what codes. A code with no case in handleMessage changes nothing but still reaches
	 * notify.
	 */
	final public static int X_SHOW_VIEW = 0;
	final public static int X_HIDE_VIEW = 1;
	final public static int X_REMOVE_VIEW = 2;
	final public static int X_SET_VIEW_POSITION = 3;
	final public static int X_SET_VIEW_WIDTH = 4;
	final public static int X_SET_VIEW_HEIGHT = 5;
	final public static int X_CREATE_EDITTEXT = 6;
	final public static int X_CLEAR_TEXT = 8;
	final public static int X_SET_TEXT = 9;
	final public static int X_GET_TEXT = 10;
	final public static int X_SET_TEXTSIZE = 11;
	final public static int X_SET_TEXTCOLOR = 12;
	final public static int X_SET_BRIGHTNESS = 13;
	final public static int X_HIDE_KEYBOARD = 14;
	final public static int X_SET_MAXTEXT = 15;
	
	final public static int X_WEBVIEW_CREATE = 16;
	final public static int X_WEBVIEW_LOAD_URL = 17;
	final public static int X_WEBVIEW_GOFORWARD = 18;
	final public static int X_WEBVIEW_GOBACK = 19;
	final public static int X_WEBVIEW_STOP = 20;
	final public static int X_WEBVIEW_CLOSE = 21;
	final public static int X_WEBVIEW_SET_BG = 22;
	final public static int X_WEBVIEW_SET_SCROLLBAR = 23;
	final public static int X_WEBVIEW_SET_VISIBLE = 24;
	final public static int X_WEBVIEW_ISVISIBLE = 25;
	final public static int X_WEBVIEW_REFRESH = 26;
	final public static int X_WEBVIEW_REFRESH_WITHOUT_FOCUS = 27;
	final public static int X_WEBVIEW_SET_CACHE_ENABLE = 28;
	final public static int X_WEBVIEW_CAN_GOBACK = 29;
	final public static int X_WEBVIEW_CAN_GOFORWARD =30;
	
	
	
	/**
	 * alignType values for handleMsg_CreateText; any other value, such as the default 0, adds no
	 * horizontal gravity.
	 */
	final public static int X_ALIGN_HORIZONTAL_LEFT = 1;
	final public static int X_ALIGN_HORIZONTAL_RIGHT = 2;
	final public static int X_ALIGN_HORIZONTAL_CENTER = 3;
	
	/**
	 * keyboardType values; ignored when isPassword is set, and an unknown value leaves the input
	 * class at 0.
	 */
	final public static int X_KEYBOARD_DEFAULT = 0;
	final public static int X_KEYBOARD_NUMBER = 1;
	final public static int X_KEYBOARD_ASCII = 2;
	final public static int X_KEYBOARD_PHONE = 3;
	
	public ZxHandler(Context context)
	{
		mActivityMain = (ZxActivity)context;
		mMapEditTexts = new HashMap<String, MyEditText>();
		
		mEditTextForFocus = null;
		
		mArrayListViews = new ArrayList<MyView>(5);
	}
	
	/**
	 * Takes the first free slot, else appends one, and marks it taken with a null view. Example:
	 * states [1,0,1] give "1"; states [1,1,1] append a slot and give "3".
	 */
	public String allocViewFlag()
	{
		int n = -1;
		ListIterator<MyView> it = mArrayListViews.listIterator();

		while (it.hasNext())
		{
			MyView v = it.next();
			if (v.mState == 0)
			{
				v.mState = 1;
				// After next(), previousIndex() is the index of the element just returned.
				n = it.previousIndex();
				break;
			}
		}
		
		if (n == -1)
		{
			mArrayListViews.add(new MyView(null, 1));
			n = mArrayListViews.size() - 1;
		}
		
		return Integer.toString(n);
	}
	
	/**
	 * Clears the slot's view and marks it free; an out-of-range index is ignored. parseInt throws
	 * NumberFormatException on null or a non-numeric flag.
	 */
	public void freeViewFlag(String s)
	{
		int n = Integer.parseInt(s);
		
		if (n > -1 && n < mArrayListViews.size())
		{
			MyView v = mArrayListViews.get(n);
			if (v != null)
			{
				v.mView = null;
				v.mState = 0;
			}
		}
	}
	
	/**
	 * Fills only an existing slot and never grows the list, so a flag at or past the list's size
	 * is dropped without effect.
	 */
	public void setViewByViewFlag(String s, View v)
	{
		int n = Integer.parseInt(s);
		if (n > -1 && n < mArrayListViews.size())
		{
			MyView mv = mArrayListViews.get(n);
			if (mv != null)
			{
				mv.mView = v;
				mv.mState = 1;
			}
		}
	}
	
	/**
	 * Gives null for a null flag, an out-of-range index or an empty slot; each handler checks for
	 * null, so commands for such flags do nothing.
	 */
	public View findView(String s)
	{
		View v = null;
		
		if (s != null)
		{
			int n = Integer.parseInt(s);
			
			if (n > -1 && n < mArrayListViews.size())
			{
				MyView mv = mArrayListViews.get(n);
				if (mv != null)
				{
					v = mv.mView;
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Reverse lookup by identity, "-1" if absent. A null v matches the first slot whose view is
	 * null, whether free or allocated but unfilled.
	 */
	public String findViewFlag(View v)
	{
		int n = -1;
		ListIterator<MyView> it = mArrayListViews.listIterator();

		while (it.hasNext())
		{
			MyView mv = it.next();
			if (mv.mView == v)
			{
				n = it.previousIndex();
				break;
			}
		}
	
		return Integer.toString(n);
	}
	
	/**
	 * Null for a null flag or for a flag whose view is not an edit text made here.
	 */
	public MyEditText findMyEditText(String viewFlag)
	{
		MyEditText obj = null;
		if (viewFlag != null)
		{
			obj = mMapEditTexts.get(viewFlag);
		}
		return obj;
	}
	
	private void handleMsg_ShowView(Message m)
	{
		Bundle b = m.getData();
		
		String viewFlag = b.getString("viewFlag");
		View v = findView(viewFlag);
		if (v != null)
		{
			v.setVisibility(View.VISIBLE);
			// Asks for a new layout pass now that the view takes part in layout again.
			v.requestLayout();
		}
	}
	
	/**
	 * Hides the keyboard for the view's window, takes the view off the activity, drops its map
	 * entry and frees the slot, so the next allocViewFlag may hand out the same flag.
	 */
	private void handleMsg_RemoveView(Message m)
	{
		Bundle b = m.getData();
		
		String viewFlag = b.getString("viewFlag");
		View v = findView(viewFlag);
		if (v != null)
		{
			InputMethodManager imm = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((EditText)v).getWindowToken(), 0);
			
			v.setVisibility(View.INVISIBLE);
			mActivityMain.removeView(v);
			mMapEditTexts.remove(viewFlag);
			
			freeViewFlag(viewFlag);
		}
	}
	
	private void  handleMsg_ViewPos(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");		
		View		v = findView(viewFlag);
		if (v != null)
		{
			// Keeps width and height but replaces the margins with x and y; a missing key gives 0,
			// and other layout rules of the old params are not carried over.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(v.getLayoutParams().width, v.getLayoutParams().height);
			p.leftMargin = b.getInt("x", 0);
			p.topMargin	= b.getInt("y", 0);
			v.setLayoutParams(p);
		}
	}
	
	private void  handleMsg_HideView(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");		
		View		v = findView(viewFlag);
		if (v != null)
		{
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	private void  handleMsg_ViewWidth(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		if (v != null)
		{
			// New width from "viewWidth" (0 if missing), keeping height and both margins; the cast
			// needs the view's params to be RelativeLayout.LayoutParams, as handleMsg_CreateText
			// gives its fields.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(b.getInt("viewWidth", 0), v.getLayoutParams().height);
			p.leftMargin = ((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin;
			p.topMargin = ((RelativeLayout.LayoutParams)v.getLayoutParams()).topMargin;
			v.setLayoutParams(p);
		}
	}
	
	private void  handleMsg_ViewHeight(Message m)
	{
		Bundle		b = m.getData();
		
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		
		if (v != null)
		{
			// Same as the width handler, but replaces only the height, from "viewHeight".
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(v.getLayoutParams().width, b.getInt("viewHeight", 0));
			p.leftMargin = ((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin;
			p.topMargin = ((RelativeLayout.LayoutParams)v.getLayoutParams()).topMargin;
			v.setLayoutParams(p);
		}
	}
	
	/**
	 * Holds the last full text seen, so each change can report both the new and the previous whole
	 * text for this field's flag.
	 */
	class ZxTextChangeWatcher implements TextWatcher
	{		
		private EditText mEditText;
		private String mOldText;
		private String mNewText;
		
		ZxTextChangeWatcher(EditText et)
		{
			mEditText = et;
			mOldText = "";
			mNewText = et.getText().toString();
		}
		
		public void  afterTextChanged(Editable s)
		{
			// The flag is looked up by identity on each change; once the field's slot is freed it
			// is "-1" and no record is marked.
			MyEditText obj = findMyEditText(findViewFlag(mEditText));
			
			if (obj != null)
			{
				// Set by user edits and by ClearText; handleMsg_SetText resets it to false.
				obj.mTextChanged = true;
			}
		}
		
	    public void  beforeTextChanged(CharSequence s, int start, int count, int after)
	    { }
		
	    /**
	     * Sends the whole new and previous text, not the changed range. The first call reports the
	     * text as it stood when the watcher was made, taken after setText in
	     * handleMsg_CreateText, or as handleMsg_SetText last set it.
	     */
	    public void  onTextChanged(CharSequence s, int start, int before, int count)
	    {
	    	mOldText = mNewText;
	    	mNewText = s.toString();
	    	
	    	// The flag is found again by a linear search of the slots on each change.
	    	GLThread.nativeOnTextChanged(findViewFlag(mEditText), mNewText, mOldText);
	    }
	}
	
	/**
	 * One slot: mState 1 is taken, 0 is free; mView stays null between allocation and fill, and
	 * after freeing.
	 */
	class MyView
	{
		public View mView;
		public int mState;
		
		public MyView(View view, int state)
		{
			mView = view;
			mState = state;
		}
		
		public MyView()
		{
			mView = null;
			mState = 0;
		}
	}
	
	/**
	 * Per-field record: the field, whether it changed since the last SetText, and its watcher so
	 * SetText can detach and reattach it.
	 */
	class MyEditText
	{
		public EditText mEditText;
		public boolean mTextChanged;
		public ZxTextChangeWatcher mTextWatcher;
	}

	/**
	 * Reads the Bundle with its defaults, builds the input type and gravity, adds the field at (x,
	 * y) sized w by h, stores it by flag in the slot and the map, then gives focus to the hidden
	 * holder.
	 */
	private void  handleMsg_CreateText(Message m)
	{
		Bundle		b = m.getData();
  		int 		x = b.getInt("x", 0);
		int 		y = b.getInt("y", 0);
		int 		w = b.getInt("w", 0);
		int 		h = b.getInt("h", 0);
		int 		textSize = b.getInt("textSize", 12);
		int 		textColor = b.getInt("textColor", 0xffffffff);
		boolean 	isVisible = b.getBoolean("isVisible", true);
		boolean 	isSingleLine = b.getBoolean("isSingleLine", false);
		String 		defaultString = b.getString("defaultString");
		boolean		isPassword = b.getBoolean("isPassword", false);
		int 		keyboardType = b.getInt("keyboardType", 0);
		int		alignType = b.getInt("alignType", 0);
		String		viewFlag = b.getString("viewFlag");
		
		// Example: isPassword true and isSingleLine false give TYPE_CLASS_TEXT |
		// TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_MULTI_LINE; keyboardType 1 single-line
		// gives TYPE_CLASS_NUMBER alone.
		int inputtype = 0;
		
		if (isPassword)
		{
			inputtype |= EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
			inputtype |= EditorInfo.TYPE_CLASS_TEXT;
		}
		else
		{
			if (keyboardType == X_KEYBOARD_DEFAULT)
			{
				inputtype |= EditorInfo.TYPE_CLASS_TEXT;
			}
			else if (keyboardType == X_KEYBOARD_NUMBER)
			{
				inputtype |= EditorInfo.TYPE_CLASS_NUMBER;
			}
			else if (keyboardType == X_KEYBOARD_ASCII)
			{
				inputtype |= EditorInfo.TYPE_CLASS_TEXT;
			}
			else if (keyboardType == X_KEYBOARD_PHONE)
			{
				inputtype |= EditorInfo.TYPE_CLASS_PHONE;
			}
		}
		
		if (isSingleLine == false)
		{
			inputtype |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		
		EditText et = new EditText(mActivityMain);

		// Alpha 0 makes the background fully transparent, so only the text is drawn.
		et.setBackgroundColor(0x00ffffff);
		et.setText(defaultString);
		// The size is in raw pixels here, unlike handleMsg_SetTextSize, where the one-argument
		// setTextSize uses scaled sp.
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		et.setTextColor(textColor);
		et.setSingleLine(isSingleLine);
        et.setPadding(0, 0, 0, 0);

        if (isSingleLine)
        {
        	// Consumes move events so dragging does not scroll the one-line field; other touches
        	// return false and reach the field.
        	et.setOnTouchListener(new View.OnTouchListener()
        	{
        		public boolean onTouch(View v, MotionEvent event)
        		{
        			return (event.getAction() == MotionEvent.ACTION_MOVE);
        		}
        	});
        }
        
        // Made after setText, so its mNewText starts as the default text and the first change
        // reports it as the old text.
        ZxTextChangeWatcher watcher = new ZxTextChangeWatcher(et);
        
        et.setInputType(inputtype);
        et.addTextChangedListener(watcher);
        
        // Example: single-line with alignType 2 gives CENTER_VERTICAL | RIGHT; multi-line with
        // alignType 0 gives TOP only.
        int gravity = Gravity.TOP;
        if (isSingleLine)
        {
        	gravity = Gravity.CENTER_VERTICAL;
        }
        
        if (alignType == X_ALIGN_HORIZONTAL_LEFT)
        {
        	gravity |= Gravity.LEFT;
        }
        else if (alignType == X_ALIGN_HORIZONTAL_RIGHT)
        {
        	gravity |= Gravity.RIGHT;
        }
        else if (alignType == X_ALIGN_HORIZONTAL_CENTER)
        {
        	gravity |= Gravity.CENTER_HORIZONTAL;
        }
        et.setGravity(gravity);
        
        if (isVisible)
        {
        	et.setVisibility(EditText.VISIBLE);
        }
        else
        {
        	et.setVisibility(EditText.INVISIBLE);
        }
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        p.leftMargin = x;
        p.topMargin = y;
        mActivityMain.addView(et, p);
        // The flag must already come from allocViewFlag; otherwise the field is shown but cannot
        // be found by flag.
        setViewByViewFlag(viewFlag, et);
        
        MyEditText obj = new MyEditText();
        obj.mEditText = et;
        obj.mTextChanged = false;
        obj.mTextWatcher = watcher;
        mMapEditTexts.put(viewFlag, obj);
        
        InputMethodManager imm = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        
        // The focus holder is made lazily, on the first edit text, and reused afterwards.
        if (mEditTextForFocus == null)
        {
        	mEditTextForFocus = new EditText(mActivityMain);
        	
        	mEditTextForFocus.setBackgroundColor(0x00ffffff);
			mEditTextForFocus.setSingleLine(true);
	        mEditTextForFocus.setPadding(0, 0, 0, 0);
	        
	        mEditTextForFocus.setVisibility(EditText.VISIBLE);
	        
	        // Disabled, so the keyboard will not pop up for this focus holder.
	        mEditTextForFocus.setEnabled(false);
	        
	        mEditTextForFocus.setInputType(EditorInfo.TYPE_NULL);
	        
	        // Zero size at (0, 0), so it takes no visible space.
	        p = new RelativeLayout.LayoutParams(0, 0);
	        p.leftMargin = 0;
	        p.topMargin = 0;
	        mActivityMain.addView(mEditTextForFocus, p);
        }
        
        // Runs after each creation so the new field does not keep focus.
        mEditTextForFocus.requestFocus();
	}

	/**
	 * The watcher stays attached here, so unlike SetText the clear is reported to native with an
	 * empty new text and marks the record changed.
	 */
	private void  handleMsg_ClearText(Message m)
	{
		Bundle		b = m.getData();
		
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		if (v != null)
		{
			((EditText)v).setText("");
		}
	}
	
	private void handleMsg_SetMaxText(Message m)
	{
		Bundle		b = m.getData();
		
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		if (v != null)
		{
			EditText et = (EditText)v;
			// The limit comes from m.arg1, not the Bundle, and replaces any filters the field had.
			et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m.arg1)});
		}
	}
	
	private void handleMsg_SetText(Message m)
	{
		Bundle		b = m.getData();
		
		String			viewFlag = b.getString("viewFlag");	
		MyEditText		obj = findMyEditText(viewFlag);
		if (obj != null)
		{
			String text = b.getString("strValue");
			
			// The watcher is off during setText, so text set by command is not sent back through
			// nativeOnTextChanged. Its mNewText takes the field's new text, so the next user edit
			// reports it as the old text.
			obj.mEditText.removeTextChangedListener(obj.mTextWatcher);
			
			obj.mEditText.setText(text);
			obj.mTextWatcher.mNewText = obj.mEditText.getText().toString();
			
			obj.mEditText.addTextChangedListener(obj.mTextWatcher);
			
			// Reset after the watcher is back, since command-set text is not a user change.
			obj.mTextChanged = false;
			
			Editable etable = obj.mEditText.getText();
            // Places the cursor after the last character.
            Selection.setSelection(etable, etable.length());
		}
	}
	
	private void handleMsg_CreateWebView(Message m)
	{
		Bundle b = m.getData();
		int x = b.getInt("x", 0);
		int y = b.getInt("y", 0);
		int w = b.getInt("w", 0);
		int h = b.getInt("h", 0);
		int bgColor = b.getInt("bgColor", 0);
        boolean bScrollbar = b.getBoolean("bScrollbar", false);
        String url = b.getString("url");
        String viewFlag = b.getString("viewFlag");

        // The WebViewItem is only put in its slot, not in mMapEditTexts, so SetText and keyboard
        // hiding never touch it.
        WebViewItem wi = new WebViewItem(mActivityMain, x, y, w, h, url, bgColor, bScrollbar);
        setViewByViewFlag(viewFlag, wi);
	}
	
	/**
	 * Runs on the handler's Looper thread. After each message, known code or not, notify wakes one
	 * thread waiting on this handler's monitor.
	 */
	@Override
	public void  handleMessage(Message m)
	{
		synchronized (this)
		{
			switch (m.what)
			{
				case X_SHOW_VIEW:
					handleMsg_ShowView(m);
					break;
					
				case X_HIDE_VIEW:
					handleMsg_HideView(m);
					break;
					
				case X_REMOVE_VIEW:
					handleMsg_RemoveView(m);
					break;
					
				case X_SET_VIEW_POSITION:
					handleMsg_ViewPos(m);
					break;
				
				case X_SET_VIEW_WIDTH:
					handleMsg_ViewWidth(m);
					break;
					
				case X_SET_VIEW_HEIGHT:
					handleMsg_ViewHeight(m);
					break;
	
				case X_CREATE_EDITTEXT:
					handleMsg_CreateText(m);
					break;
				
				case X_CLEAR_TEXT:
					handleMsg_ClearText(m);
					break;
					
				case X_SET_MAXTEXT:
					handleMsg_SetMaxText(m);
					break;
					
				case X_SET_TEXT:
					handleMsg_SetText(m);
					break;
					
				case X_WEBVIEW_CREATE:
					handleMsg_CreateWebView(m);
					break;
					
				case X_WEBVIEW_LOAD_URL:
					handleMsg_WebViewOpenURL(m);
					break;
					
				case X_WEBVIEW_GOFORWARD:
					handleMsg_WebViewForward(m);	
					break;
					
				case X_WEBVIEW_GOBACK:
					handleMsg_WebViewBack(m);
					break;
					
				case X_WEBVIEW_STOP:
					handleMsg_WebViewStop(m);
					break;
					
				case X_WEBVIEW_CLOSE:
					handleMsg_WebViewClose(m);
					break;
					
				case X_WEBVIEW_SET_VISIBLE:
					handleMsg_WebViewVisible(m);
					break;

				case X_WEBVIEW_SET_CACHE_ENABLE:
                    handleMsg_WebViewCached(m);
					break;
					
				case X_WEBVIEW_REFRESH:
					handleMsg_WebViewRefresh(m);
					break;
					
				case X_SET_TEXTSIZE:
					handleMsg_SetTextSize(m);
					break;
					
				case X_SET_TEXTCOLOR:
					handleMsg_SetTextColor(m);
					break;
					
				case X_SET_BRIGHTNESS:
					handleMsg_SetBrightness(m);
					break;
					
				case X_HIDE_KEYBOARD:
					handleMsg_HideKeyBoard(m);
					break;
			}
			
			notify();
		}
	}
	
	/**
	 * A null url or unknown flag is ignored.
	 */
	private void handleMsg_WebViewOpenURL(Message m)
	{
		Bundle		b = m.getData();
		
		String viewFlag = b.getString("viewFlag");
        String url = b.getString("url");
		View v = findView(viewFlag);
		
		if (v != null && url != null)
		{
            if (mActivityMain.hasReadFromAssets())
            {
                url = url.replaceFirst("file:///", "file:///android_asset/");
            }

            ((WebViewItem)v).loadUrl(url);
		}
	}
	
	private void handleMsg_WebViewForward(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			// Moves forward only when history allows, then takes focus; otherwise nothing happens.
			if (wi.canGoForward())
			{
				wi.goForward();
				wi.requestFocus();
			}
		}
	}
	
	private void handleMsg_WebViewBack(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			// Same as forward, but back through history.
			if (wi.canGoBack())
			{
				wi.goBack();
				wi.requestFocus();
			}
		}
	}
	
	private void handleMsg_WebViewStop(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			wi.stopLoading();
		}
		
	}
	
	/**
	 * Closes the WebViewItem with the activity, then frees its slot; there is no map entry to
	 * remove.
	 */
	private void handleMsg_WebViewClose(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			wi.close(mActivityMain);
			freeViewFlag(viewFlag);
		}
	}
	
	private void handleMsg_WebViewVisible(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		// A missing "bVisible" reads as false, giving INVISIBLE.
		int 		visible = b.getBoolean("bVisible") ? View.VISIBLE : View.INVISIBLE;
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			wi.setVisibility(visible);	
		}
	}

    private void handleMsg_WebViewCached(Message msg)
    {
        Bundle bundle = msg.getData();
        String viewFlag = bundle.getString("viewFlag");
        // A missing "cacheEnabled" reads as true.
        boolean bCached = bundle.getBoolean("cacheEnabled", true);
        View view = findView(viewFlag);
        if (view != null)
        {
            WebViewItem wi = (WebViewItem)view;
            wi.setCacheEnabled(bCached);
        }
    }
	
	private void handleMsg_WebViewRefresh(Message m)
	{
		Bundle		b = m.getData();
		String		viewFlag = b.getString("viewFlag");
		View		v = findView(viewFlag);
		if (v != null)
		{
			WebViewItem wi = (WebViewItem)v;
			wi.reload();	
			wi.requestFocus();
		}
	}
	
	private void handleMsg_SetTextSize(Message m)
	{
		Bundle		b = m.getData();
		
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		
		if (v != null)
		{
			EditText et = (EditText)v;
			// The one-argument setTextSize takes scaled sp units; a missing "textSize" gives 0.
			et.setTextSize(b.getInt("textSize"));
		}
	}
	
	private void handleMsg_SetTextColor(Message m)
	{
		Bundle		b = m.getData();
		
		String		viewFlag = b.getString("viewFlag");	
		View 		v = findView(viewFlag);
		
		if (v != null)
		{
			EditText et = (EditText)v;
			// A missing "textColor" gives 0, a fully transparent ARGB color.
			et.setTextColor(b.getInt("textColor"));
		}
	}
	
	private void handleMsg_SetBrightness(Message m)
	{
		Bundle		b = m.getData();
		// Window screenBrightness runs 0 to 1, a negative value uses the user's setting; a missing
		// key gives full brightness.
		float brightness = b.getFloat("brightness", 1.0f);
		
		WindowManager.LayoutParams lp = mActivityMain.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		
		mActivityMain.getWindow().setAttributes(lp);
	}
	
	/**
	 * Asks the input method to hide the keyboard for each tracked field's window; the flag ends
	 * true if any call reports success, and stays false when the map is empty.
	 */
	private void handleMsg_HideKeyBoard(Message m)
	{
		InputMethodManager imm = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		MyEditText obj = null;
		Iterator<Map.Entry<String, MyEditText>> iter = mMapEditTexts.entrySet().iterator();
		
		mHasKeyboardHided = false;
		
		while (iter.hasNext())
		{
			Map.Entry<String, MyEditText> entry = iter.next();
			obj = entry.getValue();
			
			boolean bHided = imm.hideSoftInputFromWindow(obj.mEditText.getWindowToken(), 0);
			if (bHided)
			{
				mHasKeyboardHided = true;
			}
		}
	}
	
	/**
	 * False before any keyboard-hide command has been handled.
	 */
	public boolean hasKeyboardHided()
	{
		return mHasKeyboardHided;
	}
}
