/*
 * Wraps a single-line Android text field that the native engine places, fills and reads. Every
 * view operation is posted to MainActivity.mHandler, so the constructor returns before the view
 * exists, and later calls run in the order they were posted, after the creation runnable. Edits
 * and completion are reported to the engine as "TextEdited" and "TextEditDone", with m_nId in
 * param1. The latest text is cached in m_strText, and GetText returns that cache rather than
 * reading the view.
 */
package com.engine.platformsystemaos;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CTextFieldAOS {
	/**
	 * The same params object is mutated and reapplied by SetFrame.
	 */
	private FrameLayout.LayoutParams m_Layout;
	CCustomEditText m_EditText;
	
	/**
	 * Stays -1 until the SetId runnable runs, so any event before that reports -1.
	 */
	int m_nId;
	
	/**
	 * Null until the first edit or completion.
	 */
	String m_strText;
	
	/**
	 * Static counter shared by all instances, so each view gets a distinct id starting at 1.
	 */
	static int m_nGenId;
	
	public CTextFieldAOS()
	{
		MainActivity.mHandler.post(new Runnable()
		{
			public void run()
			{			
				m_nId = -1;
				
				m_EditText = new CCustomEditText(MainActivity.GetThis());
				m_EditText.setSingleLine();
				m_EditText.setGravity(Gravity.BOTTOM);				
				
				m_nGenId += 1;
				m_EditText.setId(m_nGenId);
				
				m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				m_EditText.setInputType(InputType.TYPE_CLASS_TEXT);
				
				// The initial frame is 100 by 100 at a 10,10 offset from the top-left; SetFrame
				// replaces it.
				m_Layout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				m_Layout.gravity = Gravity.TOP;
				m_Layout.setMargins(10, 10, 0, 0);
				m_Layout.width = 100;
				m_Layout.height = 100;
				 
				MainActivity.GetThis().AddView(m_EditText, m_Layout);		
				
				m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			            boolean handled = false;
			            
			            // The Send, Done and Go actions all count as finishing the edit.
			            if( actionId == EditorInfo.IME_ACTION_SEND ||
			            		actionId == EditorInfo.IME_ACTION_DONE ||
			            		actionId == EditorInfo.IME_ACTION_GO){
			            	
			            	m_strText = m_EditText.getText().toString();	
			            	Log.i("PlatformAOS", "send event");
							EngineBridge.SendMsg(m_nId, 0, "TextEditDone");
							
							m_EditText.ShowKeyboard(false);
							
			            	handled = true;
			            }
			            
			            return handled;
			        }
				});	
				
				m_EditText.setOnKeyListener(new View.OnKeyListener() {
				        public boolean onKey(View view, int keyCode, KeyEvent event) {
				            boolean handle = false;
				            
				            // Handles only the release of Enter; the key-down event is not
				            // consumed.
				            if( event.getAction() == KeyEvent.ACTION_UP &&
				                    keyCode == KeyEvent.KEYCODE_ENTER  ) {
				                
				                m_strText = m_EditText.getText().toString();				            
								EngineBridge.SendMsg(m_nId, 0, "TextEditDone");
								
								m_EditText.ShowKeyboard(false);
								
								handle = true;
				            }
				            
				            if(true == handle){
				            	Log.i("PlatformAOS", "send key event");
				            }
				            
				            return handle;
				        }
				});
				
				final TextWatcher watcher = new TextWatcher() {
				    @Override
				    public void beforeTextChanged(CharSequence s, int start, 
				            int count, int after) {            
				    }
				    @Override
				    public void onTextChanged(CharSequence s, int start, 
				            int before, int count) { 
				        
				    }
				    @Override
				    public void afterTextChanged(Editable s) {		
				    	// Runs on every change, including changes made by SetText, so programmatic
				    	// text also sends TextEdited.
				    	m_strText = s.toString();
				    	
				    	Log.i("PlatformAOS", "text edited");
				    	
				    	EngineBridge.SendMsg(m_nId, 0, "TextEdited");
				    }
				};
				
				m_EditText.addTextChangedListener(watcher);	
				
				m_EditText.InitKeyboardStatus();
			}
		}
		);	
		
		// Posted after the creation runnable, so m_EditText already exists when this runs.
		RequestFocus();
	}	
	
	public void RequestFocus()
	{
		MainActivity.mHandler.post(new Runnable()
		{
			public void run()
			{
				m_EditText.clearFocus();
				m_EditText.requestFocus();
				
				m_EditText.ShowKeyboard(true);
			}
		}	
		);	
	}
	
	/**
	 * Hides the keyboard, detaches the view and drops the reference, so this must be the last call
	 * on the instance.
	 */
	public void RemoveView()
	{
		MainActivity.mHandler.post(new Runnable()
		{
			public void run()
			{
				m_EditText.clearFocus();
				m_EditText.ShowKeyboard(false);
				MainActivity.GetThis().RemoveView(m_EditText);				
				m_EditText.setVisibility(View.GONE);
				m_EditText=null;
			}
		}	
		);
	}
	
	public void SetFontSize(final float fontSize)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {	
	    	  m_EditText.setTextSize(fontSize);    	  
	      }
		});
	}
	

	
	public void SetInputType(final int inputType)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {
	    	  m_EditText.setInputType(inputType);	  
	      }
		});
	}	
	
	public void SetHint(final String hint)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {
	    	  m_EditText.setHint(hint); 	    	  
	      }
		});
	}
	
	/**
	 * x and y become the left and top margins inside the FrameLayout.
	 */
	public void SetFrame(final int x, final int y, final int width, final int height)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {
	    	  m_Layout.setMargins(x, y, 0, 0);
	  		  m_Layout.width = width;
	  		  m_Layout.height = height;
	  		  m_EditText.setLayoutParams(m_Layout);	     
	      }
		});
	}

	public void SetText(final String text)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {
		    m_EditText.setText(text);	   
	      }
		});
	}
	
	/**
	 * Returns the cache, which does not reflect a pending SetText until its runnable runs and the
	 * watcher fires.
	 */
	public String GetText()
	{
		return m_strText;
	}
	
	/**
	 * Posted like the other setters, so the id change stays in order with them.
	 */
	public void SetId(final int nId)
	{
		MainActivity.mHandler.post(new Runnable() 
		{
	      public void run()
	      {
	    	  m_nId = nId;
	      }
		});
	}
}
