/*
 * Lays out children as a grid of equal cells with a fixed width-to-height ratio, NUM_OF_ROWS rows
 * and as many columns as the children need, filled column by column or row by row. onMeasure and
 * onLayout repeat the same sizing: compare the available aspect ratio with the grid's, fit cells
 * to height or width, and subtract the gaps. onLayout also stores the cell size, centering offsets
 * and outer bounds, which positionToChildIndex reads to map a point back to a child, so hit tests
 * make sense only after a layout pass. Minimum visual rows and columns can shrink the measured
 * size.
 */
package zozo.android.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import zozo.android.common.R;

/**
 * MyGridLayout has 2 possible fill ordering :
 *    1. vertical : 1 4
 *                  2 5
 *                  3 6
 *    2. horizontal 1 2 3
 *                  4 5 6   
 * Each element is sized with the aspect ratio ASPECT_RATIO 
 * and the cells are centered in the layout. 
 */
public class MyGridLayout extends ViewGroup implements
		Iterable<View> {
	public final static int FILL_ORIENTATION_VERTICAL = 0;
	public final static int FILL_ORIENTATION_HORIZINTAL = 1;

	/**
	 * Cell width divided by cell height; 16/9 unless set by attribute or setter.
	 */
	private double ASPECT_RATIO;
	
	/**
	 * Row count of the grid; onMeasure and onLayout overwrite it whenever itemRequestedWidth is
	 * non-zero.
	 */
	private int NUM_OF_ROWS;
	private boolean ignoreViewHeight;
	private boolean FILL_VERTICALLY;
	/**
	 * Gap in pixels between columns (Y_PADDING between rows); gaps are counted only between cells,
	 * never at the outer edges.
	 */
	private double X_PADDING;
	private double Y_PADDING;

	
	private final String FILL_VERTICALLY_STR = "vertical";
	/**
	 * The attribute value that switches to row-by-row filling; any other value keeps
	 * column-by-column filling.
	 */
	private final String FILL_HORIZINTALLY_STR = "horizintal";


	/**
	 * Wanted cell width in pixels; 0 means the row count is used as given.
	 */
	private int itemRequestedWidth;
	/**
	 * Cell size from the last onLayout; the hit-testing methods divide by these.
	 */
	protected int itemWidth;
	protected int itemHight;

	// layout properties
	double centerHor;
	/**
	 * Offsets relative to this view's own left and top that center the grid in the leftover space;
	 * set in onLayout.
	 */
	double centerVer;
	/**
	 * The part of the full width and of the cell height that the visual-bounds ratios cut off in
	 * the last onMeasure.
	 */
	protected int croppedWidth;
	protected int croppedHight;
	
	// visual properties
	double minVisualRows;
	/**
	 * Minimum rows and columns the grid is sized as if it had; the default 0 shrinks nothing,
	 * since any count is at least 0.
	 */
	double minVisualCols;

	// final bounds of the layout
	private final Rect bounds;

	public MyGridLayout(Context context) {
		super(context);
		
		// INIT VALUES
		ASPECT_RATIO = 16.0 / 9;
		NUM_OF_ROWS = 2;
		FILL_VERTICALLY = true;
		X_PADDING = 2;
		Y_PADDING = X_PADDING;

		this.itemRequestedWidth = 0;
		this.croppedWidth = 0;
		this.croppedHight = 0;
		
		this.minVisualRows = 0;
		this.minVisualCols = 0;
		
		bounds = new Rect();
	}

	public MyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// INIT VALUES
		ASPECT_RATIO = 16.0 / 9;
		NUM_OF_ROWS = 2;
		FILL_VERTICALLY = true;
		X_PADDING = 2;
		Y_PADDING = X_PADDING;
	
		this.itemRequestedWidth = 0;
		this.croppedWidth = 0;
		this.croppedHight = 0;

		this.minVisualRows = 0;
		this.minVisualCols = 0;
		bounds = new Rect();
		// Attributes are read after the defaults are set, so they override them.
		readAttributes(context, attrs);
	}

	public MyGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// INIT VALUES
		ASPECT_RATIO = 16.0 / 9;
		NUM_OF_ROWS = 2;
		FILL_VERTICALLY = true;
		X_PADDING = 2;
		Y_PADDING = X_PADDING;

		this.itemRequestedWidth = 0;
		this.croppedWidth = 0;
		this.croppedHight = 0;

		this.minVisualRows = 0;
		this.minVisualCols = 0;
		
		bounds = new Rect();
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyGridLayout);

		// Reset to false, then made true by the mere presence of the attribute, whatever value it
		// holds.
		this.ignoreViewHeight = false;

		
		final int N = a.getIndexCount();

		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.MyGridLayout_numOfRows:
				NUM_OF_ROWS = a.getInt(attr, 2);
				break;
			case R.styleable.MyGridLayout_aspectRatio:
				ASPECT_RATIO = a.getFloat(attr, 16.0f / 9);
				break;
			case R.styleable.MyGridLayout_addOrientation:
				String orientation = a.getString(attr);

				if (orientation.equals(FILL_HORIZINTALLY_STR)) {
					FILL_VERTICALLY = false;
				}
				break;
			case R.styleable.MyGridLayout_padding_coloumns:
				// Read as an integer, so padding attributes give whole pixels.
				X_PADDING = a.getInt(attr, 2);
				break;
			case R.styleable.MyGridLayout_padding_rows:
				Y_PADDING = a.getInt(attr, 2);
				break;
				
				
			case R.styleable.MyGridLayout_ignoreViewHeight:
				this.ignoreViewHeight = true;
				break;
			}
		}

		a.recycle();
	}

	/**
	 * Copies the bounds of the grid content into r.
	 */
	public void getBounds(Rect r) {
		r.set(bounds);
	}

	// API
	public void setNumOfRows(int n) {
		NUM_OF_ROWS = n;
		// Has no effect while itemRequestedWidth is non-zero, since measure and layout recompute
		// the row count from it.
		requestLayout();
	}

	public void setRatio(double ratio) {
		ASPECT_RATIO = ratio;
		requestLayout();
	}
	
	public void setElementWidth(int width) {
		// A non-zero value makes each pass choose the row count from the available width.
		this.itemRequestedWidth = width;
		
		requestLayout();
	}
	public void setAspectRatio(double a) {
		ASPECT_RATIO = a;
		requestLayout();
	}

	/**
	 * xPadding is the gap between columns, yPadding the gap between rows. No layout is requested;
	 * new gaps apply on the next pass.
	 */
	public void setPadding(int xPadding, int yPadding) {
		this.X_PADDING = xPadding;
		this.Y_PADDING = yPadding;
	}

	public void setFillOrientation(int direction) {
		// Any value other than FILL_ORIENTATION_VERTICAL selects row-by-row filling; no layout is
		// requested, so it applies on the next pass.
		this.FILL_VERTICALLY = (direction == FILL_ORIENTATION_VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (ignoreViewHeight) {
			// Replaces the parent's height spec with a fixed constant, so the available height no
			// longer comes from the parent.
			heightMeasureSpec = 1000000;
		}

		// the same row count as onLayout derives from the requested element width
		if (this.itemRequestedWidth != 0) {
			// E.g. width 1000, requested width 200, X_PADDING 2: 1000/202 gives 4 columns, so 10
			// children need ceil(10/4) = 3 rows; max(1, ...) keeps the divisor non-zero when one
			// cell is wider than the view.
			int numCols = Math.max(1, (int) (MeasureSpec.getSize(widthMeasureSpec) / (this.itemRequestedWidth + X_PADDING)));
			NUM_OF_ROWS = (int) Math.ceil( (double)getChildCount()/numCols);
		}
		
		// Ratio of the whole grid without gaps; if the view is relatively wider than this, height
		// limits the cells, otherwise width does.
		double contentAspectRatio = neededColumns() * ASPECT_RATIO * 1.0
				/ NUM_OF_ROWS;
		double availableAspectRatio = MeasureSpec.getSize(widthMeasureSpec)
				* 1.0 / MeasureSpec.getSize(heightMeasureSpec);

		Log.v("MyGrid", "onMeasure   "
				+ "Width: " + MeasureSpec.getSize(widthMeasureSpec)
				+ "height: " + MeasureSpec.getSize(heightMeasureSpec));

		double PaddingHight = (Y_PADDING) * (NUM_OF_ROWS - 1);
		double PaddingWidth = (X_PADDING) * (neededColumns() - 1);
		int imgHight;
		int imgWidth;

		// E.g. 1000x400 with 6 children, 2 rows, ratio 16/9 and gaps of 2: 3 columns give a
		// content ratio of 2.67 against 2.5 available, so cells fit on width, (1000 - 4) / 3 = 332
		// wide and floor(332 / 1.78) = 186 high.
		if (availableAspectRatio > contentAspectRatio) {
			// fit on height
			double usedHight = MeasureSpec.getSize(heightMeasureSpec)
					- PaddingHight;
			imgHight = (int) Math.floor(usedHight / NUM_OF_ROWS);
			imgWidth = (int) Math.floor((ASPECT_RATIO * imgHight));
		} else {
			// fit on width
			double usedWidth = MeasureSpec.getSize(widthMeasureSpec)
					- PaddingWidth;

			if (neededColumns() == 0) {
				imgWidth = 0;
			} else {
				// The cast binds before the division, so this is integer division that drops the
				// remainder.
				imgWidth = (int) Math.floor(usedWidth) / neededColumns();
			}
			imgHight = (int) Math.floor((imgWidth / ASPECT_RATIO));
		}

		// Every child gets the same exact cell size, whatever it asks for.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(imgWidth,
				MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(imgHight,
				MeasureSpec.EXACTLY);

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		int returnWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		croppedHight = (int) (NUM_OF_ROWS * imgHight * (1.0 - adjustedHeightRatio()));
		croppedWidth = (int) (returnWidth * (1.0-adjustedWidthRatio()));
		
		// Width is the spec width scaled by the column ratio; height is the cells scaled by the
		// row ratio plus unscaled row gaps, e.g. 2 * 186 + 2 = 374 in the example above.
		setMeasuredDimension(
				(int) (returnWidth * adjustedWidthRatio()), 
				(int) (NUM_OF_ROWS * imgHight * adjustedHeightRatio()) +
				(int) PaddingHight
				);
	}

	int neededColumns() { 
			// E.g. 5 children in 2 rows need 3 columns; with no children this is 0.
			return (int) Math.ceil( (double)getChildCount()/NUM_OF_ROWS);
	}
	
	
	/**
	 * Maps a point in this view's coordinates to a child by dividing by the cell pitch (cell plus
	 * gap), so a point on a gap counts as the cell before it. Column-first order gives rows * col
	 * + row, row-first gives columns * row + col. Points outside the grid's rows and columns give
	 * -1, but a cell past the last child is returned as is, e.g. column 2, row 1 with 5 children
	 * in 2 rows gives 5.
	 */
	protected int positionToChildIndex(int x, int y) {
		int colIndex;
		int rowIndex;
		int index;

		if (FILL_VERTICALLY) {
		    colIndex = (int) Math.floor((x - centerHor) / (itemWidth + X_PADDING));
			rowIndex = (int) Math.floor((y - centerVer) / (itemHight + Y_PADDING));
		    index = NUM_OF_ROWS * colIndex + rowIndex;
		} else {
			colIndex = (int) Math.floor((x - centerHor) / (itemWidth + X_PADDING));
			rowIndex = (int) Math.floor((y - centerVer) / (itemHight + Y_PADDING));
			index = neededColumns()* rowIndex + colIndex;
		}

		/***
		 * -1 means not in a child
		 */
		if (rowIndex >= NUM_OF_ROWS || rowIndex < 0 || colIndex >= this.neededColumns() || colIndex < 0) {
			index = -1;
		} 

		return index;
	}

	
	/***
	 * -1 means not in a child
	 * -2 not in a child = on padding
	 */
	protected int positionToChildIndex(float x, float y, float percision) {
		int colIndex;
		int rowIndex;
		int index;

		if (FILL_VERTICALLY) {
		    colIndex = (int) Math.floor((x - centerHor) / (itemWidth + X_PADDING));
			// Adding Y_PADDING before dividing moves each row boundary up by one gap, so the gap
			// above a row belongs to that row.
			rowIndex = (int) Math.floor((y - centerVer + Y_PADDING) / (itemHight + Y_PADDING));
		    index = NUM_OF_ROWS * colIndex + rowIndex;
		} else {
			colIndex = (int) Math.floor((x - centerHor) / (itemWidth + X_PADDING));
			rowIndex = (int) Math.floor((y - centerVer + Y_PADDING) / (itemHight + Y_PADDING));
			index = neededColumns()*rowIndex + colIndex;
		}


		if (rowIndex >= NUM_OF_ROWS || rowIndex < 0 || colIndex >= this.neededColumns() || colIndex < 0) {
			index = -1;
		} else {
			
			int left = (int) (centerHor + (itemWidth + X_PADDING) * colIndex);
			// E.g. with percision 0.1 and cells 332 wide, a point within 33.2 pixels of a cell's
			// left or right edge, or in the gap after it, gives -2; the same test then runs on
			// height.
			if (((x - left) / itemWidth) < percision || ((x - left) / itemWidth) > 1 - percision) index = -2;
			
			int top = (int) (centerVer + (itemHight + Y_PADDING) * rowIndex);
			if (((y - top) / itemHight) < percision || ((y - top) / itemHight) > 1 - percision) index = -2;		
		}

		return index;
	}

	
	
	
	/**
	 * Only stored here; the next measure pass applies them, as no layout is requested.
	 */
	public void setVisualBounds(int minVisualRows, int minVisualCols) {
		this.minVisualRows = minVisualRows;
		this.minVisualCols = minVisualCols;
	}
	
	double adjustedWidthRatio() {
		// E.g. 2 columns with minVisualCols 4 gives 0.5, halving the measured width.
		return (this.neededColumns() >= minVisualCols) ? 1 : (1.0 * neededColumns() / minVisualCols);
	}
	
	double adjustedHeightRatio() {
		return ((this.NUM_OF_ROWS >= minVisualRows) ? 1 : (1.0 * this.NUM_OF_ROWS / minVisualRows));
	}
	
	/**
	 * Narrows the box by moving only the left edge in by half the cropped amount, e.g. width 400,
	 * 2 columns and minVisualCols 4 crop 200, so left moves 100 while right stays; rows move only
	 * the top edge in the same way.
	 */
	Rect calcAdjustedbuonds(int l, int t, int r, int b) {
		Rect adjusted = new Rect();

		// horizontal
		if (neededColumns() >= minVisualCols) {
			adjusted.left = l; 
			adjusted.right = r;
		} else {
			int cropped = (int)((r-l) * (1 - ((1.0*neededColumns()) / minVisualCols)) );
			adjusted.left = cropped/2 + l;
			adjusted.right = r;
		}
		
		// vertical
		if (NUM_OF_ROWS >= minVisualRows) {
			adjusted.top = t; 
			adjusted.bottom = b;
		} else {
			int cropped = (int)((b-t) * (1 - ((1.0*NUM_OF_ROWS) / minVisualRows)) );
			adjusted.top = cropped/2 + t;
			adjusted.bottom = b;
		}		
		
		return adjusted;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l, t, r, b are in the parent's coordinates; sizing uses only their differences.
		double availableAspectRatio = (r - l) * 1.0 / (b - t);

		Log.v("MyGrid", "onLayout   Width: " + (r - l) + "height: " + (b - t));

			// derive the row count from the requested element width
			if (this.itemRequestedWidth != 0) {
				int numCols = Math.max(1, (int) ((r-l) / (this.itemRequestedWidth + X_PADDING)));
				NUM_OF_ROWS = (int) Math.ceil( (double)getChildCount()/numCols);
			}			
		double contentAspectRatio = neededColumns() * ASPECT_RATIO * 1.0
				/ NUM_OF_ROWS;
		
		double PaddingHight = (Y_PADDING) * (NUM_OF_ROWS - 1);
		double PaddingWidth = (X_PADDING) * (neededColumns() - 1);
		int imgHight;
		int imgWidth;

		if (availableAspectRatio > contentAspectRatio) {
			// fit on height
			double usedHight = (b - t) - PaddingHight;
			imgHight = (int) Math.floor(usedHight / NUM_OF_ROWS);
			imgWidth = (int) Math.floor((ASPECT_RATIO * imgHight));
		} else {
			// fit on width
			double usedWidth = (r - l) - PaddingWidth;
			if (neededColumns() == 0) {
				imgWidth = 0;
			} else {
				imgWidth = (int) Math.floor(usedWidth) / neededColumns();
			}
			imgHight = (int) Math.floor((imgWidth / ASPECT_RATIO));
		}

		// Half the leftover width: in the 1000-wide example, 1000 - 4 - 3 * 332 = 0, so there is
		// no horizontal offset.
		centerHor = (r - l) - PaddingWidth - neededColumns() * imgWidth;
		centerHor /= 2;

		centerVer = (b - t) - PaddingHight - NUM_OF_ROWS * imgHight;
		centerVer /= 2;

		itemWidth = imgWidth;
		itemHight = imgHight;
		
		// Unlike the child positions, bounds adds l and t and so is in the parent's coordinates;
		// right and bottom leave out the trailing gap.
		bounds.left = (int) centerHor + l;
		bounds.top = (int) (t+centerVer);
		bounds.bottom = (int) (bounds.top + (itemHight+Y_PADDING)*NUM_OF_ROWS - Y_PADDING);
		bounds.right = (int) (bounds.left + (itemWidth + X_PADDING)*neededColumns() - X_PADDING);
		
		if (FILL_VERTICALLY) {
				for (int i = 0; i < getChildCount(); i++) {

					View v = getChildAt(i);

					// Column-first: with 2 rows, child 3 goes to column 1, row 1.
					int colIndex = i / NUM_OF_ROWS;
					int rowIndex = i % NUM_OF_ROWS;

					int vLeft = (int) (centerHor + (itemWidth + X_PADDING)
							* colIndex);
					int vTop = (int) (centerVer + (itemHight + Y_PADDING)
							* rowIndex);
					
					v.layout(vLeft, // left
						vTop,  // top
						itemWidth + vLeft, // right
						itemHight + vTop); // bottom
				}
		} else {
			for (int i = 0; i < getChildCount(); i++) {
	
				View v = getChildAt(i);
	
				// Row-first: with 3 columns, child 3 goes to column 0, row 1.
				int colIndex = i % neededColumns();
				int rowIndex = i / neededColumns();

				int vLeft = (int) (centerHor + (itemWidth + X_PADDING) * colIndex);
				int vTop = (int) (centerVer + (itemHight + Y_PADDING) * rowIndex);

				v.layout(vLeft, // left
						vTop,  // top
						itemWidth + vLeft, // right
						itemHight + vTop); // bottom
			}
		}
	}

	@Override
	public Iterator<View> iterator() {
		// Each call returns a new iterator that starts at the first child.
		return new ChildrenIterator();
	}

	private class ChildrenIterator implements Iterator<View> {
		private int position;

		public ChildrenIterator() {
			this.position = 0;
		}

		@Override
		public boolean hasNext() {
			// Reads the live child count, so children added or removed during iteration change
			// what is visited.
			return position < getChildCount();
		}

		@Override
		public View next() {
			if (position >= getChildCount()) {
				throw new NoSuchElementException();
			}
			View v = getChildAt(position);
			position++;
			return v;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}
