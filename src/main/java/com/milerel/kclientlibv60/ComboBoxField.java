/*
 * A form combo box that wraps a FormSpinner, fills it from a local answers table, an external
 * table query or both, and tracks which item is chosen. loadItems first detaches the item listener
 * and installs a placeholder adapter. It then copies items from the previous grid row or runs the
 * queries into the parallel labels/values arrays, installs an adapter with no item chosen, and
 * reattaches the listener on every return path. create builds or reuses the spinner and reselects
 * the value that releaseView saved in uniqueKey. Each selection change writes the chosen value
 * into shared slots and can run the element's change command in the background. UI work is posted
 * through CUtil.runOnHandler on form.handler.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import es.symerel.iGest.R;
import pelbero.scanner.Action;
import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;

/**
 * Selection state lives in noSelection and selectedIndex, kept beside the spinner so that getText
 * and getValue still answer after the view is released.
 */
public class ComboBoxField extends FormElement {
    /**
     * Null between releaseView and the next create, so every UI access below checks it first.
     */
    public FormSpinner spinner; 

    /**
     * Number of real items; this class uses spinner position itemCount, one past the last item, as
     * the empty "nothing chosen" position.
     */
    int itemCount = 0; 
    /**
     * Stored data values, parallel to labels: getText returns values[i] and getValue returns
     * labels[i].
     */
    String[] values = null; 
    String[] labels = null; 
    OptionSpinnerAdapter adapter = null; 

    /**
     * Values 2 and 3 read local answers; when a table query also runs, 2 puts the local rows
     * before the table rows and 3 puts them after.
     */
    int queryMode = 0; 
    /**
     * 2 builds a select from valueField1/valueField2 on tableSuffix; 3 evaluates selectSql against
     * the config loaded for sourceTableAlias/sourceTable; other values skip the table query.
     */
    int tableMode = 0; 
    String sourceTable = ""; 
    String sourceTableAlias = ""; 
    String valueField2 = ""; 
    String valueField1 = ""; 
    /**
     * Only the exact string "2.4" switches the where/order handling to translateExpression.
     */
    String serverVersion = ""; 
    String whereClause = ""; 
    String orderClause = ""; 
    String tableSuffix = ""; 
    String selectSql = ""; 
    int gravity; 
    boolean noSelection = false; 
    /**
     * Last position reported or set; the item listener compares against it so the change command
     * runs only on a real change.
     */
    int selectedIndex = -1; 
    boolean compactLayout = false; 
    
    boolean hasBackgroundImage = false; 
    String backgroundImagePath = ""; 
    /**
     * 1 together with compactLayout pins the image to the top-left; 3 and 4 request best-fit
     * sizing in requestLayout.
     */
    int imageScaleMode;
    /**
     * Each margin/padding pair is indexed by form.orientation: [0] holds the raw values and [1]
     * the values chosen by setInsets for the rotation mode.
     */
    int[] leftMargins = new int[2]; 
    int[] topMargins = new int[2]; 
    int[] rightMargins = new int[2]; 
    int[] bottomMargins = new int[2];     
    int[] leftPadding = new int[2]; 
    int[] topPadding = new int[2]; 
    int[] rightPadding = new int[2]; 
    int[] bottomPadding = new int[2]; 
    
    /**
     * True by default, but setFormat clears all three and turns back on only those named in its
     * token list.
     */
    boolean fireOnEnter = true;
    boolean fireOnExit = true;
    boolean fireOnChange = true;

    int[] spans = new int[2];
    /**
     * Current spinner paddings in pixels; setLayoutMode recomputes them, and create applies them
     * to a new spinner.
     */
    int paddingLeft = 3;
    int paddingRight = 33;
    
    /**
     * Two draw slots are created because requestLayout picks one by form.orientation.
     */
    public ComboBoxField() {    	
    	type = ElementType.COMBOBOX;
    	formIndex = 0;
    	slots = new DrawRect[2];
    	slots[0] = new DrawRect();
    	slots[1] = new DrawRect();
    	spans[0] = spans[1] = 0;
    	dataPath = "";
    }
 
    /**
     * Static entry point used from the Action callbacks in loadItems to reinstall the listener
     * after items are reloaded.
     */
    static void reattachItemListener(final ComboBoxField contactar)
    {
    	contactar.attachItemListener();
    }
    /**
     * Installs the selection listener; it does nothing while no spinner exists, so callers can
     * invoke it at any time.
     */
    private void attachItemListener() {
    	if (spinner==null)
    		return;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		// Example with itemCount 3: positions 0–2 are real items and clear noSelection,
        		// position 3 is mapped to -1, and noSelection is left as it was.
        		if (position < itemCount) {
        			noSelection = false;
        		} else if (position == itemCount) {
        			position = -1; 
        		}
        		// Shared values are refreshed on every callback, even when the position did not
        		// change.
        		fireChangeEvents(true);
        		
        		// selectIndex stores the new index before calling setSelection, so a callback for
        		// that same position finds no change and skips the change command.
        		if (selectedIndex!=position) {
	        		selectedIndex = position; 
	        		if (fireOnChange) {
	            		CommandHandlers csap = new CommandHandlers(new Handler(), form);
	            		csap.runInBackground(form.formId, elementId, "X6");
	        		}
        		}
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {
        		// The spinner reported no item at all, so the field is marked empty and the change
        		// command runs if something was chosen before.
        		noSelection = true; 
        		fireChangeEvents(true); 
        		if (selectedIndex!=-1) {
        			selectedIndex = -1;
        			if (fireOnChange) {
	            		CommandHandlers csap = new CommandHandlers(new Handler(), form);
	            		csap.runInBackground(form.formId, elementId, "X6");
        			}
        		}
        	}
        });
    }

    /**
     * Selects an item by zero-based index, or clears the choice with -1, by moving the spinner to
     * the empty position itemCount.
     */
    private void selectIndex(final int index)
    {
    	CUtil.runOnHandler(true, form.handler, new Action() { 
    		@Override
    		public void run() {
				// Kept so the adapter is refreshed only when the empty/non-empty state actually
				// flips.
				boolean oldNoSelection = noSelection; 
				selectedIndex = index; 
				if (index==-1) {
					noSelection = true;
	    			if (spinner!=null)
	    				spinner.setSelection(itemCount, false); 
				} else {
					noSelection = false; 
					if (spinner!=null)
						spinner.setSelection(index, false); 
				}
				// The adapter was given this field in its constructor, so its rows are redrawn
				// when the selection state flips.
				if (oldNoSelection!=noSelection) {
					if (spinner!=null) {
						if (adapter!=null)
							adapter.notifyDataSetChanged(); 
					}
				}
				fireChangeEvents(true); 
    		}
    	});
    }
    
    
    @Override
    public void setText(String s) {
    	// Stores the resolved text as backgroundColor, then repaints through setLayoutMode.
    	backgroundColor = ResourceLoader.resolveIfResource(s, form.subProjectPrefix);
    	setLayoutMode(layoutMode);
    }
    
    /**
     * Cached state-list background; backgroundBuilt is true when it holds the flat variant and
     * false when it holds the standard variant, so it is rebuilt only when the mode switches
     * between them.
     */
    StateListDrawable backgroundState = null;
    boolean backgroundBuilt = false;
    
    @Override
    public void setLayoutMode(LayoutMode mode) { 
    	layoutMode = mode; 
    	// Left padding is 0 for an enabled NONE layout, 9 for a disabled one and 3 otherwise;
    	// right padding stays 33, leaving room for the drop-down arrow area of the background.
    	if ((mode==LayoutMode.NONE)&&(enabled)) {
    		paddingLeft=0;
    		paddingRight = 33;
    	} else {
	    	if (mode == LayoutMode.NONE)
	    		paddingLeft = 9;
	    	else
	    		paddingLeft = 3;
	    	paddingRight = 33;
    	}
    	
    	if (spinner!=null) {
    		// With a background image, layer 0 is the color ShapeDrawable and the last layer is
    		// the image; STANDARD mode adds a stroked outline layer between them and other modes
    		// remove it.
    		if (hasBackgroundImage && (spinner.layerBackground != null)) {
	    		if (mode==LayoutMode.STANDARD) {
	    			// standard view
	    			if (spinner.layerBackground.getNumberOfLayers()==2) {
						// insert a border layer in the middle
	    				RectShape rectangle = new RectShape();
	    				ShapeDrawable outline = new ShapeDrawable(rectangle);
	    				outline.getPaint().setStyle(Paint.Style.STROKE);
	    				Drawable layers[] = new Drawable[] { spinner.layerBackground.getDrawable(0), outline, spinner.layerBackground.getDrawable(1) }; 
						LayerDrawable ld = new LayerDrawable(layers); 
						spinner.layerBackground = ld;
	    			}    				
	    		} else {
	    			if (spinner.layerBackground.getNumberOfLayers()==3) {
						// remove the border layer in the middle
	    				Drawable layers[] = new Drawable[] { spinner.layerBackground.getDrawable(0), spinner.layerBackground.getDrawable(2) }; 
						LayerDrawable ld = new LayerDrawable(layers); 
						spinner.layerBackground = ld;        	    								
	    			}
	    		}
	    		((ShapeDrawable)spinner.layerBackground.getDrawable(0)).getPaint().setColor(CUtil.parseColorOrNone(backgroundColor, form.subProjectPrefix)); 
	    		spinner.setBackground(spinner.layerBackground);
	    		
    		} else {
    			if (mode==LayoutMode.STANDARD) {
    				// Rebuilt when nothing is cached or the cached drawable is the flat variant.
    				if ((backgroundState==null)||(backgroundBuilt)) {
	    				backgroundState = new StateListDrawable();
	    				Resources res = spinner.getResources();
	    				
	    				Bitmap bPressed = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_pressed);
	    				backgroundState.addState(new int[] { android.R.attr.state_pressed }, new NinePatchDrawable(res, new NinePatch(bPressed, bPressed.getNinePatchChunk(), null)));
	    				Bitmap bSelected = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_selected);
	    				backgroundState.addState(new int[] { android.R.attr.state_selected }, new NinePatchDrawable(res, new NinePatch(bSelected, bSelected.getNinePatchChunk(), null)));      				
	    				Bitmap bDisabledFocused = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_disabled_focused);
	    				backgroundState.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled }, new NinePatchDrawable(res, new NinePatch(bDisabledFocused, bDisabledFocused.getNinePatchChunk(), null)));       				
	    				Bitmap bDisabled = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_disabled);
	    				backgroundState.addState(new int[] { -android.R.attr.state_enabled }, new NinePatchDrawable(res, new NinePatch(bDisabled, bDisabled.getNinePatchChunk(), null)));                                    
	    				Bitmap bNormal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_normal);
	    				backgroundState.addState(StateSet.WILD_CARD, new NinePatchDrawable(res, new NinePatch(bNormal, bNormal.getNinePatchChunk(), null)));
	    				
	    				backgroundBuilt = false; 
    				}
    			} else {
	    			// Rebuilt when nothing is cached or the cached drawable is the standard
	    			// variant.
	    			if ((backgroundState==null)||(!backgroundBuilt)) {
	    				backgroundState = new StateListDrawable();
	    				Resources res = spinner.getResources();
	    				
	    				// A non-negative color value gets the full pressed/selected/disabled set
	    				// of flat drawables; otherwise one plain flat drawable serves every state.
	    				if (CUtil.StringToInt(backgroundColor)>=0) {
		    				Bitmap bPressed = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_pressed);
		    				backgroundState.addState(new int[] { android.R.attr.state_pressed }, new NinePatchDrawable(res, new NinePatch(bPressed, bPressed.getNinePatchChunk(), null)));
		    				Bitmap bSelected = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_selected);
		    				backgroundState.addState(new int[] { android.R.attr.state_selected }, new NinePatchDrawable(res, new NinePatch(bSelected, bSelected.getNinePatchChunk(), null)));      				
		    				Bitmap bDisabledFocused = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_disabled_focused);
		    				backgroundState.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled }, new NinePatchDrawable(res, new NinePatch(bDisabledFocused, bDisabledFocused.getNinePatchChunk(), null)));       				
		    				Bitmap bDisabled = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_disabled);
		    				backgroundState.addState(new int[] { -android.R.attr.state_enabled }, new NinePatchDrawable(res, new NinePatch(bDisabled, bDisabled.getNinePatchChunk(), null)));                                    
		    				Bitmap bNormal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_normal);
		    				backgroundState.addState(StateSet.WILD_CARD, new NinePatchDrawable(res, new NinePatch(bNormal, bNormal.getNinePatchChunk(), null)));
	    				} else {
		    				Bitmap bNormal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat);
		    				backgroundState.addState(StateSet.WILD_CARD, new NinePatchDrawable(res, new NinePatch(bNormal, bNormal.getNinePatchChunk(), null)));
	    				}

	    				backgroundBuilt = true; 
	    			}
    			}

    			spinner.setBackgroundDrawable(backgroundState);
	    		// The same non-negative test decides whether the color is multiplied over the
	    		// nine-patch background as a tint.
	    		if (CUtil.StringToInt(backgroundColor)>=0) {
	    			if (spinner!=null)
	    				spinner.getBackground().setColorFilter(CUtil.parseColorOrBlack(backgroundColor, form.subProjectPrefix), PorterDuff.Mode.MULTIPLY);
	    		}
    		}
    	}

    	requestLayout(); 
    }

    @Override
    public void setHelp(String s) {
    	// Stored in dataKey, which getValue overwrites whenever a spinner exists.
    	dataKey = s;
    }    
    @Override
    public void setEnabled2(boolean en) { 
    	boolean changed = false;
    	if (enabled != en)
    		changed = true;
        enabled = en; 
        if (spinner!=null) {
	        spinner.setEnabled(en);
	        // Focus order is relinked because a disabled spinner changes the chain of focusable
	        // fields.
	        pageHolder.linkFocusOrder(); 
        }
        enabled = en; 
    	if (changed) {
    		if (layoutMode==LayoutMode.NONE)
    			setLayoutMode(layoutMode);
    	} 
    }
    @Override
    public void invalidate() {
        // Here invalidation moves focus to the spinner rather than redrawing it.
        if (spinner!=null)
        	spinner.requestFocus(); 
    }    
    @Override
    public void setAlignment(Alignment a) {
    	// Without compactLayout, top and bottom variants are folded into the middle row in the
    	// alignment field; gravity below is still computed from the original argument, so TOP_LEFT
    	// keeps Gravity.TOP | Gravity.LEFT.
    	alignment = a;
    	
    	if (!compactLayout) {
	    	if ((alignment==Alignment.TOP_CENTER)||(alignment==Alignment.BOTTOM_CENTER))
	    		alignment = Alignment.CENTER; 
	    	
	    	if ((alignment==Alignment.TOP_LEFT)||(alignment==Alignment.BOTTOM_LEFT))
	    		alignment = Alignment.CENTER_LEFT; 
	    	
	    	if ((alignment==Alignment.TOP_RIGHT)||(alignment==Alignment.BOTTOM_RIGHT))
	    		alignment = Alignment.CENTER_RIGHT; 
    	}

    	if (a==Alignment.TOP_LEFT) 
    		gravity = Gravity.TOP | Gravity.LEFT; 
    	else if (a==Alignment.TOP_CENTER)
    		gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; 
        else if (a==Alignment.TOP_RIGHT)
        	gravity = Gravity.TOP | Gravity.RIGHT; 
        else if (a==Alignment.CENTER_LEFT)
        	gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; 
        else if (a==Alignment.CENTER)
        	gravity = Gravity.CENTER; 
        else if (a==Alignment.CENTER_RIGHT) 
        	gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; 
        else if (a==Alignment.BOTTOM_LEFT) 
        	gravity = Gravity.BOTTOM | Gravity.LEFT; 
        else if (a==Alignment.BOTTOM_CENTER)
        	gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; 
        else if (a==Alignment.BOTTOM_RIGHT)
        	gravity = Gravity.BOTTOM | Gravity.RIGHT; 
    }     
    @Override
    public void setCaption(String s) {
    	// Stored as the text color; the adapter is notified so the rows drawn with it are
    	// refreshed.
    	foregroundColor = s; 
        
        if (spinner!=null) {
        	if (adapter!=null)
        		adapter.notifyDataSetChanged(); 
        }
    }    
    @Override
    public void setDefaultValue(String s) {
    	// Linear search for the first item whose value equals s; no match, or no items, clears the
    	// selection through selectIndex(-1).
    	uniqueKey = s; 
    	
    	int index = 0; 
    	while (index < itemCount) {
    		if (values[index].equals(uniqueKey))
    			break; 
    		index++;
    	}
    	if (index>=itemCount) {
    		selectIndex(-1);
    		return; 
    	}
		selectIndex(index); 
    }
    
    int styleFlags;
    Typeface typeface;
    
    @Override
    public void updateView() {     
        // sizeParam maps to style bits: 1 and 5 give bold, 3 and 7 give italic, 4 and 6 give both;
        // for example 4 yields BOLD | ITALIC.
        styleFlags = 0; 
        if ((sizeParam==1)||(sizeParam==4)||(sizeParam==5)||(sizeParam==6))
        	styleFlags |= Typeface.BOLD; 
        if ((sizeParam==3)||(sizeParam==4)||(sizeParam==6)||(sizeParam==7))
        	styleFlags |= Typeface.ITALIC; 
        typeface = CUtil.loadTypeface(boundName, sizeParam, form.subProjectPrefix);         
        
    }
    @Override
    public void applyVisibility(boolean vis) {
    	super.applyVisibility(vis); 
    	// Focus order is relinked only when a view exists to take part in it.
    	if (getView()!=null)
    		pageHolder.linkFocusOrder();
    }    
    
    /**
     * Installs an adapter with one empty row so the spinner shows something while items are
     * loading or when there are none.
     */
    void createAdapter() {
        CUtil.runOnHandler(true, form.handler, new Action() {
    		@Override
    		public void run() {
		        String[] editItems = new String[1]; 
		        editItems[0] = ""; 
		        adapter = new OptionSpinnerAdapter(ComboBoxField.this, form, android.R.layout.simple_spinner_item, editItems); 		
		        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		        if (spinner!=null)
		        	spinner.setAdapter(adapter);
    		}
        });    		
    }    
    @Override
    public void setFormat(String s) { 
    	fireOnEnter = false; 
    	fireOnExit = false; 
    	fireOnChange = false; 
		CMyToken tokenizer = new CMyToken(s, CDadosCarregados.tokenSeparator);
		while (tokenizer.HasTokens()) { 
			String item = tokenizer.GetNextToken();
			
			if (item.equalsIgnoreCase("X2")) {
				fireOnEnter = true; 
			} else if (item.equalsIgnoreCase("X3")) {
				fireOnExit = true; 
			} else if (item.equalsIgnoreCase("X6")) {
				fireOnChange = true; 
			}
		}
    }
    /**
     * Returns -1 when the field is marked empty or no spinner exists; otherwise it reads the
     * spinner's position on the handler thread and relies on the action having run before
     * index.value is returned.
     */
    int getSelectedPosition() {
    	if (noSelection)
    		return -1;     	
    	final IntHolder index = new IntHolder(-1); 
   		if (spinner!=null) {
   			CUtil.runOnHandler(true, form.handler, new Action() {
   				@Override
   	    		public void run() {
   	    			index.value = spinner.getSelectedItemPosition(); 
   	    		}
   	    	});
   		}
   		return index.value; 
    }
    /**
     * Returns "" on success or an error text on failure; every path, including failures, ends by
     * reattaching the item listener.
     */
    String loadItems() { 
    	// The listener is removed first so that swapping adapters does not fire change commands
    	// for the intermediate states.
    	CUtil.runOnHandler(true, form.handler, new Action() {
    		@Override
    		public void run() {
    			if (spinner!=null)
    				spinner.setOnItemSelectedListener(null);
    			createAdapter(); 
    		}
    	});
        
        
    	// reuse the items of the same combo box in the previous row
    	itemCount = 0;     	
        // For a bordered field inside a grid, the previous row's items are reused when they are
        // available, which skips the database work.
        if (bordered) {
        	if (restoreItemsFromCache()) {
                // reinstall the item selected listener
                CUtil.runOnHandler(true, form.handler, new Action() {
                	@Override
                	public void run() {
                		reattachItemListener(ComboBoxField.this);
                	}
                });
                
	        	return ""; 
        	}
        }
                
        // Scratch context for expression evaluation: an empty result record plus the library
        // variables for this sub-project.
        TempVars vt = new TempVars();
        vt.errorState = new ResultInfo(); 
        vt.errorState.index = 0;
        vt.errorState.errorCode = 0; 
        vt.errorState.message = ""; 
        vt.errorState.data = ""; 

        vt.subProjectPrefix = form.subProjectPrefix;
        StringArrayHolder vV = new StringArrayHolder(null); 
        BooleanArrayHolder vVS = new BooleanArrayHolder(null); 
		CDadosCarregados.fillLibraryInfo(vt.subProjectPrefix, vV, vVS); 
		vt.variaveisProject = vV.values; 
		vt.variaveisStringProject = vVS.flags; 
        
		SqliteConnection sqLite = new SqliteConnection(CDadosCarregados.mainConnection); 
    	DbQuery dba = new DbQuery(); 
    	ActionContext ee = new ActionContext(form); 
        
        int count = 0; 
        
    	if ((queryMode==2)||(queryMode==3)) {
    		// possible answers from the local database
    		String query = "Select PGRRSP, PGRSCR, PGRPOS From " + form.subProjectPrefix + "MFPGR Where PGRIDJ = " + form.formId + " And PGRIDC = " + CUtil.LongToString(elementId) + " Order By PGRPOS"; 
    		if (!sqLite.execute(query)) { 
    			sqLite.freeResults(); 
                
                // reinstall the item selected listener
                CUtil.runOnHandler(true, form.handler, new Action() {
                	@Override
                	public void run() {
                		reattachItemListener(ComboBoxField.this);
                	}
                });
                
    			return "Error reading possible answers from the Data Base!\r\n" + sqLite.errorMessage;
    		}
    		// Local rows counted first so the arrays can be sized for local and table rows
    		// together.
    		count = sqLite.getRowCount(); 
    	}
        
    	if ((tableMode==2)||(tableMode==3)) {
			// table query 
			int x = queryMode; 
			
			// Mode 2 loads the config for the sub-project and tableSuffix, and mode 3 the config
			// for sourceTableAlias/sourceTable.
			if ((tableMode==2 ? !dba.loadOdbcConfig(form.subProjectPrefix, "", tableSuffix, true) : !dba.loadOdbcConfig(sourceTableAlias, sourceTable, "", true))) {
	    		sqLite.freeResults(); 
                
                // reinstall the item selected listener
                CUtil.runOnHandler(true, form.handler, new Action() {
                	@Override
                	public void run() {
                		reattachItemListener(ComboBoxField.this);
                	}
                });
                
    			return "Error reading the tables from the Data Base!\r\n" + dba.errorMessage;
			}

		   	String sql = ""; 
	        boolean usingId = false; 
	    	
			// build the select on the configured table
	        if (tableMode==2) {
			    // A second field means two columns, label then value; with only valueField1 the
			    // same column serves as both.
			    if (!valueField2.equals("")) {
			    	// With autoQueryFlag set, identifiers are wrapped in double quotes.
			    	if (dba.autoQueryFlag) {
			    		sql = "Select \"" + valueField1 + "\", \"" + valueField2 + "\""; 
			    	} else { 		    	
			    		sql = "Select " + valueField1 + ", " + valueField2; 
			    	}
			    	usingId = true; 
			    } else {
			    	if (dba.autoQueryFlag) {
			    		sql = "Select \"" + valueField1 + "\""; 
			    	} else { 		    	
			    		sql = "Select " + valueField1; 
			    	}
			    }
    	    	if (dba.autoQueryFlag) {
    		    	sql += " From " + dba.dbPrefix + "\"" + tableSuffix + "\""; 
    	    	} else {
    		    	sql += " From " + dba.dbPrefix + tableSuffix; 
    	    	} 
    	    	if (dba.noLockFlag) {
    	    		sql += " WITH (nolock)"; 
    	    	}
    		
	    		StringHolder tableName = new StringHolder(""); 
				if (serverVersion.equals("2.4")) { 
		    		// order by
		    		String order = ""; 
		    		// translateExpression takes the select through tableName and may hand back a
		    		// rewritten one, so sql is reassigned after each call.
		    		tableName.value = sql;
		    		order = ee.translateExpression(orderClause, tableName, dba.autoQueryFlag, dba.noLockFlag, dba.dbPrefix, vt); 
		    		sql = tableName.value; 
		   			
		    		// where
		    		String where = ""; 
		    		tableName.value = sql;
		    		where = ee.translateExpression(whereClause, tableName, dba.autoQueryFlag, dba.noLockFlag, dba.dbPrefix, vt); 
		    		sql = tableName.value; 
		    		if (!where.equals("")) {
		    			// has a where clause... add it
		    			where = where.trim();
		    			// A translated clause that already starts with ORDER BY or GROUP BY
		    			// (single or double space) is appended as is instead of after "Where".
		    			if ((CUtil.leftChars(where, 8).equalsIgnoreCase("ORDER BY")) ||
		    				(CUtil.leftChars(where, 8).equalsIgnoreCase("GROUP BY")) ||
		    				(CUtil.leftChars(where, 9).equalsIgnoreCase("ORDER  BY")) ||
		    				(CUtil.leftChars(where, 9).equalsIgnoreCase("GROUP  BY"))) {
		    				sql = sql + " " + where; 
		    			} else { 
		    				sql += " Where " + where;
		    			}
		               }
		    		if (!order.equals(""))
		    			sql += " Order By " + order.trim(); 
				} else { 
				    if (!whereClause.equals("")) {
				    	final StringHolder theSql = new StringHolder(sql); 
				    	// The builder may rewrite the select through theSql, so sql is taken back
				    	// from the holder before the where text is appended.
				    	String result = ee.evaluateString(whereClause, vt, 1, 1, theSql, dba.autoQueryFlag, dba.noLockFlag, dba.dbPrefix, null, 0, null, 0); 
				    	sql = theSql.value; 
		       			if (!result.equals(""))
		       				sql += " Where " + result; 
				    }
					if (!orderClause.equals("")) {
						String result = ee.evaluateString(orderClause, vt, 1, 1, null, true, false, "", null, 0, null, 0); 
		       			if (!result.equals("")) 
		       				sql += " Order By " + result; 
					}
				}
	    		
	        } else { 
	    		StringHolder tableName = new StringHolder(""); 
	    		tableName.value = selectSql; 
	    		// Mode 3 uses the evaluated selectSql as the whole query and always treats column
	    		// 0 as label and column 1 as value.
	    		sql = ee.evaluateString(tableName.value, vt, 1, 1, null, true, false, "", null, 0, null, 0); 
	    		usingId = true; 
	        }
	    	
	    	if (!dba.Execute(sql)) {
	    		sqLite.freeResults();
	    		dba.FreeConnection(); 
                
                // reinstall the item selected listener
                CUtil.runOnHandler(true, form.handler, new Action() {
                	@Override
                	public void run() {
                		reattachItemListener(ComboBoxField.this);
                	}
                });
                
    			return "Error filling a combo box!\r\n" + dba.errorMessage;
	    	}
	    	
	    	// Example: 2 local rows plus 5 table rows give count 7; with queryMode 3 the table
	    	// rows fill indices 0–4 and the local rows 5–6.
	    	count += dba.GetRecordCount(); 
	    	// With no rows the arrays are not reallocated; itemCount becomes 0 below, so their old
	    	// contents are ignored.
	    	if (count > 0) {
	    		values = new String[count]; 
		        labels = new String[count]; 
			}
	    	IntHolder index = new IntHolder(0); 
	    	if (x==2) {
	    		// before
	    		readItems(sqLite, index); 
	    	}
	    	// result scan
	    	dba.MoveFirst();
	    	while (!dba.IsEOF()) {
	    		labels[index.value] = dba.GetFieldValueString(0); 
	    		if (usingId)
	    			values[index.value] = dba.GetFieldValueString(1); 
	    		else 
	    			values[index.value] = dba.GetFieldValueString(0); 
	    		index.value++;
	    		dba.MoveNext();
	    	}
	    	if (x==3) {
	    		// after
	    		readItems(sqLite, index); 
	    	}
    		dba.FreeConnection();
    	
    	} else if ((queryMode==2)||(queryMode==3)) {
    		// Local answers only: the arrays are sized exactly for the SQLite rows.
    		IntHolder index = new IntHolder(0);
    		
	        if (count > 0) {
	        	values = new String[count]; 
	        	labels = new String[count]; 
	        }
	        
			// fill data values 
			readItems(sqLite, index); 
    	}
    	// Published only after the arrays are filled, since listeners and getText index the arrays
    	// with it.
    	itemCount = count; 
        if (count>0) {
            // Initialize and attach an adapter to the spinner
            CUtil.runOnHandler(true, form.handler, new Action() {
            	@Override
        		public void run() {
		            adapter = new OptionSpinnerAdapter(ComboBoxField.this, form, R.layout.spinner_item, labels);		        
		            adapter.setDropDownViewResource(R.layout.spinner_item); 
		            // The new list starts with nothing chosen: the spinner is placed on the empty
		            // position itemCount.
		            noSelection = true; 
		            selectedIndex = -1; 
		            if (spinner!=null) {
		            	spinner.setAdapter(adapter); 
		            	spinner.setSelection(itemCount, false); 
		            }
        		}
            });    		
        }

        sqLite.freeResults();
                                    
        // reinstall the item selected listener
        CUtil.runOnHandler(true, form.handler, new Action() {
        	@Override
        	public void run() {
        		reattachItemListener(ComboBoxField.this);
        	}
        });
        return "";
	}
    
    /**
     * Copies the item arrays from the combo box with the same elementId in the grid row above,
     * then installs an adapter or the placeholder. It returns false when there is no active grid,
     * the current row is the first one or no matching field exists, and loadItems then queries the
     * database.
     */
    boolean restoreItemsFromCache() {
        GridControl gc  = pageHolder.activeLooper;
        int row = 0; 
        if (gc!=null) {
        	row = gc.getSelectedIndex(); 
        	if (row > 0) {
        		FormPage page = gc.getRowAt(row - 1);
        		if (page!=null) {
        			int count = page.comboBoxCount; 
        			ComboBoxField[] fields = page.comboBoxes; 

        	        for (int i = 0; i < count; i++) {
        	            ComboBoxField field = fields[i];
        	            if (field.elementId == elementId) {
            				itemCount = 0;
            				int srcItemCount = field.itemCount;
            				values = null;
            		        labels = null; 
            		        if (srcItemCount > 0) {
            		        	values = new String[srcItemCount]; 
            			        labels = new String[srcItemCount];
            		        }
            		        
	            			// Copied element by element, so this row gets its own arrays instead
	            			// of sharing the other row's.
	            			for (int j=0; j<srcItemCount; j++) {
	            				labels[j] = fields[i].labels[j];
	            				values[j] = fields[i].values[j];
	            			}
	            			
	            			itemCount = srcItemCount; 	            			
	            				
	            			if (itemCount==0) {
	            				createAdapter();
	            			} else {
		            			CUtil.runOnHandler(true, form.handler, new Action() {
		            				@Override
		            				public void run() {
		            		            adapter = new OptionSpinnerAdapter(ComboBoxField.this, form, R.layout.spinner_item, labels);		        
		            		            adapter.setDropDownViewResource(R.layout.spinner_item); 
		            		            noSelection = true; 
		            		            selectedIndex = -1; 
		            		            if (spinner!=null) {
		            		            	spinner.setAdapter(adapter); 
		            		            	spinner.setSelection(itemCount, false); 
		            		            }
		            				}
		            			});
	            			}
	            			return true;
        	            } // if (field.elementId == elementId)
        	        } // for 
        		} // if page
        	}
            
        } //if gc!=null
        return false;
    }
    
    /**
     * Appends SQLite rows from index.value onward, storing column 1 as label and column 0 as
     * value. It advances index so a later caller continues after the last row, and the arrays must
     * already have room for every row.
     */
    void readItems(final SqliteConnection sqLite, final IntHolder index) { 
    	sqLite.moveFirst();
        while (!sqLite.isEof()) {
    		labels[index.value] = sqLite.getValue(1); 
    		values[index.value] = sqLite.getValue(0); 
    		index.value++;
            sqLite.moveNext();
        }          
    }

    
    boolean useCustomMargins = false; 
    int marginLeft3 = 0; 
    int marginTop3 = 0;
    int marginRight3 = 0; 
    int marginBottom3 = 0; 
    @Override
    public boolean create(AbsoluteLayout layout, int zIndex, Context context, View view) { 
    	// When a spinner already exists, it is detached first; releaseView saves the current value
    	// into uniqueKey so it can be selected again below.
    	if (spinner!=null) {
    		releaseView();
    	}
    	
    	if (view==null) { 
    		dataSource = new FramedLayout(this, false);
	        spinner = new FormSpinner(form, context); 

	        spinner.setPadding(paddingLeft, 2, paddingRight, 1);
	        dataSource.addView(spinner); 
	        
	        if (hasBackgroundImage) { 
	        	try {
		        	// The image sits above a color layer; any failure while loading it clears
		        	// hasBackgroundImage, and the plain state-list background is used instead.
		        	BitmapDrawable imageLayer = new BitmapDrawable(backgroundImagePath); 
		        	if ((imageScaleMode==1)&&(compactLayout)) {
		        		imageLayer.setGravity(Gravity.LEFT | Gravity.TOP); 
		        	} else {
		        		imageLayer.setGravity(Gravity.FILL);
		        	}
		        	ShapeDrawable backgroundLayer = new ShapeDrawable(new RectShape()); 
		        	backgroundLayer.getPaint().setColor(CUtil.parseColorOrNone(backgroundColor, form.subProjectPrefix)); 
		        	spinner.layerBackground = new LayerDrawable(new Drawable[] { backgroundLayer, imageLayer }); 
		        	// Aspect ratio width/height, kept for requestLayout; a zero height leaves
		        	// scale unchanged instead of dividing by zero.
		        	if (imageLayer.getBitmap().getHeight()!=0) { 
		        		spinner.scale = (((double)imageLayer.getBitmap().getWidth())/(double)imageLayer.getBitmap().getHeight());
		        	}
	        	} catch (Exception ex) {
	        		hasBackgroundImage = false; 
	        	}
	        }
    	} else {
    		dataSource = (FramedLayout)view;
    		spinner = (FormSpinner)dataSource.getChildAt(0); 
    	}

        spinner.setFocusable(true); 
        spinner.setFocusableInTouchMode(true); 
        
        reapplyAll();
        
        if (adapter!=null) {
        	spinner.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
        }
        
        // re-select the last value
        setDefaultValue(uniqueKey); 
                
        if (view==null) {
	        setViewId(zIndex);
	        layout.addView(getView(), zIndex);
        }        
        
        requestLayout(); 
                
        // handle clicking the combobox and opening its dropdown
        spinner.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View view, MotionEvent event) {
        		try {
        			// A tap opens the drop-down only while the form is not busy; returning false
        			// lets the spinner's own touch handling continue.
        			if (!form.busy) {
	        			if (event.getAction() == MotionEvent.ACTION_UP)
	        				spinner.performClick();
        			}
        		} catch (Exception ex) {}
        		return false;
        	}
        });        
        // notify if we enter or exit the combobox field
        if ((fireOnEnter)||(fireOnExit)) {
            spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
            	@Override
            	public void onFocusChange(View view, boolean hasFocus) {
            		if ((hasFocus)&&(fireOnEnter)) {
  	            		CommandHandlers csap = new CommandHandlers(new Handler(), form);
	            		csap.runInBackground(form.formId, elementId, "X2");
            		}
            		if (((!hasFocus))&&(fireOnExit)) {
  	            		CommandHandlers csap = new CommandHandlers(new Handler(), form);
	            		csap.runInBackground(form.formId, elementId, "X3");
            		}
            	}
            });        
        }
        attachItemListener(); 

        return true;
    }
    
    /**
     * Records the custom margin arguments and the keepAspect flag in fields.
     */
    public void setMargins(boolean custom, int mLeft, int mRight, int mTop, int mBottom, boolean keepAspect) {
    	useCustomMargins = custom; 
    	marginLeft3 = mLeft; 
    	marginTop3 = mRight; 
    	marginRight3 = mTop; 
    	marginBottom3 = mBottom; 
    	this.keepAspect = keepAspect; 
    }     
    
    @Override
    public boolean releaseView() {
        // save the selected data value, to be restored later
    	uniqueKey = getText(); 
    	
    	if (spinner!=null) {
    		spinner.setOnTouchListener(null);
            if ((fireOnEnter)||(fireOnExit)) {
            	spinner.setOnFocusChangeListener(null);
            }
        	spinner.setOnItemSelectedListener(null); 
    	}
    	
        dataSource = null; 
        spinner = null; 
        return true;
    }    
    
    public void setBackgroundImage(boolean hasImage, String image) {
    	hasBackgroundImage = hasImage; 
    	// A name without any slash is taken as relative to the project path; the resulting path is
    	// then resolved for the sub-project.
    	if ((image.indexOf('/')>=0)||(image.indexOf('\\')>=0)) {
    		backgroundImagePath = image; 
    	} else {
    		backgroundImagePath = CDadosCarregados.projectPath + "\\" + image; 
    		backgroundImagePath = CUtil.toForwardSlashes(backgroundImagePath); 
    	}
    	backgroundImagePath = ResourceLoader.resolveResourcePath(backgroundImagePath, form.subProjectPrefix); 
    	if (backgroundImagePath.equals("")) {
    	}
    	// Re-run so the background layers match the new image setting.
    	setLayoutMode(layoutMode); 
    }

    boolean keepAspect = false; 
    void setInsets(boolean compactLayout, int leftR, int topR, int rightR, int bottomR, int paddingLeftR, int paddingTopR, int paddingRightR, int paddingBottomR,
    		                                 int leftI, int topI, int rightI, int bottomI, int paddingLeftI, int paddingTopI, int paddingRightI, int paddingBottomI) {
    	this.compactLayout = compactLayout;     	
    	// These locals refer to the field arrays themselves, so the writes below update the
    	// fields.
    	int[] leftMargins2 = leftMargins; 
    	int[] topMargins2 = topMargins; 
    	int[] rightMargins2 = rightMargins; 
    	int[] bottomMargins2 = bottomMargins; 
    	int[] leftPadding2 = leftPadding; 
        int[] topPadding2 = topPadding; 
        int[] rightPadding2 = rightPadding; 
        int[] bottomPadding2 = bottomPadding; 
                
    	leftMargins2[0] = leftR; 
    	topMargins2[0] = topR; 
    	rightMargins2[0] = rightR; 
    	bottomMargins2[0] = bottomR; 
    	leftPadding2[0] = paddingLeftR; 
        topPadding2[0] = paddingTopR; 
        rightPadding2[0] = paddingRightR; 
        bottomPadding2[0] = paddingBottomR; 

        if (CDadosCarregados.rotationMode==1 || CDadosCarregados.rotationMode==2) {
    	    leftMargins2[1] = form.scaleHorizontal(leftR); 
    	    topMargins2[1] = form.scaleVertical(topR); 
    	    rightMargins2[1] = form.scaleHorizontal(rightR); 
    	    bottomMargins2[1] = form.scaleVertical(bottomR); 
    	    leftPadding2[1] = form.scaleHorizontal(paddingLeftR); 
            topPadding2[1] = form.scaleVertical(paddingTopR); 
            rightPadding2[1] = form.scaleHorizontal(paddingRightR); 
            bottomPadding2[1] = form.scaleVertical(paddingBottomR); 
        } else if (CDadosCarregados.rotationMode==3) { 
    	    leftMargins2[1] = leftI; 
    	    topMargins2[1] = topI; 
    	    rightMargins2[1] = rightI; 
    	    bottomMargins2[1] = bottomI; 
    	    leftPadding2[1] = paddingLeftI; 
            topPadding2[1] = paddingTopI; 
            rightPadding2[1] = paddingRightI; 
            bottomPadding2[1] = paddingBottomI; 
        } else { 
    	    leftMargins2[1] = leftR; 
    	    topMargins2[1] = topR; 
    	    rightMargins2[1] = rightR; 
    	    bottomMargins2[1] = bottomR; 
    	    leftPadding2[1] = paddingLeftR; 
            topPadding2[1] = paddingTopR; 
            rightPadding2[1] = paddingRightR; 
            bottomPadding2[1] = paddingBottomR; 
        }
    }
    
    @Override
	public String getValue() {
    	if (spinner!=null) {
	        IntHolder index = new IntHolder(0);
	        index.value = getSelectedPosition(); 
	        if ((index.value < 0)||(noSelection)) { 
	        	dataKey = "";
	        	return dataKey; 
	        }
	        if ((itemCount != 0) && (labels!=null)) {
	            dataKey = labels[index.value];
	        } else {
	        	dataKey = ""; 
	        }
    	}
        return dataKey;
    }
    @Override
    public int getCount() {
        return itemCount;
    }
    
    public void setImageScaleMode(int mode) {
    	imageScaleMode = mode; 
    }
    
    /**
     * One-based selection: with itemCount 3, index 3 selects the last item (zero-based 2), 0
     * clears the selection, and 4 or a negative index is ignored.
     */
    public void selectOneBased(int index) {
    	if (index > itemCount)
    		return;
    	if (index < 0)
    		return; 
    	selectIndex(index - 1); 
    }
    
    /**
     * Copies the current value into up to two shared slots: resolvedIndex when in 0–999 and
     * maxValue when in 0–99, the second with this form attached.
     */
    void fireChangeEvents(boolean checkChanges) {    	
    	if ((resolvedIndex>=0)&&(resolvedIndex < 1000))
    		CDadosCarregados.setValueAt(null, null, resolvedIndex, getText(), true, (valueType!=2), form.subProjectPrefix);
    	if ((maxValue>=0)&&(maxValue < 100))
    		CDadosCarregados.setValueAt(form, null, maxValue, getText(), true, (valueType!=2), form.subProjectPrefix);        
    }
    
    @Override
    public View getView() {
    	return dataSource; 
    }

    @Override
    public String getText() { 
    	// Without a spinner the value saved by releaseView, or the default value, is returned.
    	if (spinner==null) {
    		return uniqueKey; 
    	}
    	final IntHolder index = new IntHolder(-1); 
    	if (!noSelection) {
	   		CUtil.runOnHandler(true, form.handler, new Action() {
	   			@Override
				public void run() {
			    	if (spinner!=null) {
			    		index.value = spinner.getSelectedItemPosition();
			    	}
				}
	    	});
    	}

    	// Nothing chosen yields "" for most value types, but "0" when valueType is 2.
    	if ((index.value == -1) || (noSelection)) {
            if (valueType != 2)
            	return ""; 
            
            return "0";
        }        
        if ((itemCount != 0) && (values!=null)) {
        	return values[index.value]; 
        }
        return ""; 
	}
    @Override
    public void requestLayout() { 
    	if (spinner!=null) {
	        updateView();
	
	        int slot = form.orientation; 
	        int w = form.toPixels(slots[slot].getWidth(),1 );
	        int h = form.toPixels(slots[slot].getHeight(), 2);
	
	        IntHolder leftPaddingR2 = new IntHolder(0); 
	        IntHolder topPaddingR2 = new IntHolder(0); 
	        IntHolder rightPaddingR2 = new IntHolder(0); 
	        IntHolder bottomPaddingR2 = new IntHolder(0); 
	        
	        // These paddings start at 0, so each is bumped only when it is positive.
	        if (leftPaddingR2.value>0) leftPaddingR2.value += 2; 
	        if (topPaddingR2.value>0) topPaddingR2.value++; 
	        if (rightPaddingR2.value>0) rightPaddingR2.value++; 
	        if (bottomPaddingR2.value>0) bottomPaddingR2.value++; 
	        
	        if (hasBackgroundImage&&(spinner!=null &&(spinner.layerBackground != null))) {
	        	// Compact layout places the image inside margins: left/top are offsets, and the
	        	// right/bottom entries act as the image's width and height.
	        	if (compactLayout) { 
	    	        int mLeft = form.toPixels(leftMargins[form.orientation], 1); 
	    	        int mTop = form.toPixels(topMargins[form.orientation], 2); 
	    	        int mRight = form.toPixels(rightMargins[form.orientation], 1); 
	    	        int mBottom = form.toPixels(bottomMargins[form.orientation], 2); 
	    	        
	        		// Best fit with scale 2.0 and a 100×40 box: testWidth 80 is narrower, so the
	        		// image is centred with mLeft += 10 and width 80. With a 100×60 box, testWidth
	        		// 120 is wider, so height becomes 60*100/120 = 50 and mTop += 5.
	        		if ((imageScaleMode==3)||(imageScaleMode==4)) {
	        			// determine best fit
	        			int testWidth = (int)((double)mBottom * spinner.scale);
	        			
	        			if (testWidth < mRight) {
	        				// can use the mBottom param as height
	        				mLeft += (mRight - testWidth) / 2; 
	        				mRight = testWidth; 
	        			} else if (testWidth > mRight) {
	        				// use mRight as width
		        			int testHeight = (int)((double)mBottom * ((double)mRight / (double)testWidth));
		        			mTop += (mBottom - testHeight) / 2; 
		        			mBottom = testHeight; 
	        			}
	        		}
	    	        
	    	        int mright = mLeft + mRight; 
	    	        int mbottom = mTop + mBottom; 
	    	        
	    	        // The inset targets the last layer, which is the image whether or not the
	    	        // outline layer is present.
	    	        spinner.layerBackground.setLayerInset(spinner.layerBackground.getNumberOfLayers()-1, mLeft, mTop, w - mright, h - mbottom);
	    	        
	    	        int lr = (leftPadding[form.orientation] + rightPadding[form.orientation]); 
	    	        int tb = (topPadding[form.orientation] + bottomPadding[form.orientation]); 
	    	        // Text starts at the left/top padding and spans
	    	        // leftPadding..leftPadding+rightPadding, so the right padding is what remains
	    	        // of w (and the bottom padding likewise of h).
	    	        spinner.setPadding(form.toPixels(leftPadding[form.orientation],1), form.toPixels(topPadding[form.orientation],2), w - form.toPixels(lr, 1), h - form.toPixels(tb, 2));
		        } else {
		        	// The image fills the full height at its aspect ratio and sits at the right
		        	// edge; for example h 40 and scale 1.5 give a 60px image and 61px of right
		        	// padding, so text stays clear of it.
		        	int scaledInnerRight = (int)(h * spinner.scale); 
		        	spinner.layerBackground.setLayerInset(spinner.layerBackground.getNumberOfLayers() - 1, w - scaledInnerRight - leftPaddingR2.value, topPaddingR2.value, rightPaddingR2.value, bottomPaddingR2.value);
	                spinner.setPadding(Math.max(paddingLeft, leftPaddingR2.value), topPaddingR2.value, scaledInnerRight + 1 + rightPaddingR2.value, bottomPaddingR2.value); 
		        }
	        } else {
	        	spinner.setPadding(Math.max(paddingLeft, leftPaddingR2.value), topPaddingR2.value, paddingRight, bottomPaddingR2.value); 
	        }
	        // The frame is placed at the slot's pixel position and size; the paddings set above
	        // decide where the text sits inside it.
	        dataSource.layoutChildren(form.toPixels(slots[slot].getLeftEdge(), 1), form.toPixels(slots[slot].getTopEdge(), 2), form.toPixels(slots[slot].getWidth(), 1), form.toPixels(slots[slot].getHeight(), 2));
    	}
    }       
}
