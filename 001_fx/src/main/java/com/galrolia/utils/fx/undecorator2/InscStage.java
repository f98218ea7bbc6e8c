package com.galrolia.utils.fx.undecorator2;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.NamedArg;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.json.JSONException;

/**
 * This class maintains the screen of a window in order to 
 * reopen the window in the same screen where 
 * the user chose to put it. <br>
 * It keeps in memory the {@link ScreenId} of each window and puts them
 * in the correct screen.
 *
 */
public class InscStage extends Stage {

	/**
	 * Default screen id when none is given; its enum name is the key of this window's record in
	 * the options file.
	 */
	private ScreenId screenId = ScreenId.MAIN_SCREEN;
	
	/**
	 * This is a relative path, so it resolves against the working directory. All stages share this
	 * one file, each with its own block keyed by its ScreenId.
	 */
	private String optionsFileName = "optionsKeeper";
	
	public InscStage() throws JSONException {
		super();
		init();
	}

	public InscStage(ScreenId screenId) throws JSONException {
		super();
		this.screenId = screenId;
		init();
	}

	/**
	 * Initialize the new {@link InscStage} by setting an
	 * On Window Hiding operation and the first position for 
	 * the new created window.
	 */
	public InscStage(@NamedArg(value = "style", defaultValue = "DECORATED") StageStyle style) {
		super(style);
		init();
	}

	public InscStage(@NamedArg(value = "style", defaultValue = "DECORATED") StageStyle style, ScreenId screenId) {
		super(style);
		this.screenId = screenId;
		init();
	}

	/**
	 * The position is restored before the hiding handler is registered. Each later hide then
	 * rewrites this window's record.
	 */
	private void init() {
		try {
			setOnChosenScreen();
		} catch (IOException e) {
			Logger.log(ELogLevel.LOG_INFO, "InscStage: Failed getting the last screen for the window.\n");
			e.printStackTrace();
		}
		
		setOnHiding(event -> {
			try {
				saveCurrentScreen();
			} catch (IOException e1) {
				Logger.log(ELogLevel.LOG_INFO, "InscStage: Failed saving the current screen for the reopening.\n");
				e1.printStackTrace();
			}
		});
		
	}

	/**
	 * @return ScreenId screenId
	 */
	public ScreenId getScreenId() {
		return screenId;
	}

	/**
	 * @param id the screen id of this window
	 */
	public void setScreenId(ScreenId id) {
		this.screenId = id;
	}
	
	/**
	 * This is the first operation done for this new window.
	 * By retrieving the ID of the screen if was already open, 
	 * the program might put it in the same screen that the previous one. <br><b>This can fail !</b><br>
	 * Since it depends on the current configuration of screens 
	 * connected to the current computer.
	 * @throws IOException 
	 */
	private void setOnChosenScreen() throws IOException {
		try {
			FileReader fr = new FileReader(optionsFileName);
			
			BufferedReader br = new BufferedReader(fr);
			
			String inputLine;
			
			boolean screenIdFound = false;
			
			// the line following the id ("x,y,w,h=") is consumed by the loop condition
			while ((inputLine = br.readLine()) != null && screenIdFound != true) {
				
				// matches() reads the enum name as a regex. Enum names hold only letters and
				// underscores, so this compares like equals().
				if (inputLine.matches(this.screenId.toString())) {
					screenIdFound = !screenIdFound;
				}
				
			}
			
			if (screenIdFound == true) {
				
				// Past the "x,y,w,h=" line come minX then minY of the saved screen. The width and
				// height lines are not read. A missing or unparsable line ends in the catch below
				// and is only logged.
				Double x = Double.parseDouble(br.readLine());
				Double y = Double.parseDouble(br.readLine());
				
				this.setX(x);
				this.setY(y);
				
				this.centerOnScreen();
				
			} else {
				
				Logger.log(ELogLevel.LOG_INFO, "InscStage: Id not found in file.");
				
			}
			
			br.close();
			
		} catch (Exception e) {
			
			// Any exception lands here, not just a missing file, and the stage keeps its default
			// position.
			Logger.log(ELogLevel.LOG_INFO, "InscStage: optionsKeeper file still not created.\n");
			
		}
	
	}
	
	/**
	 * Called when the window is hiding.
	 * Saves the bounds of the screen the window is on, to 
	 * reopen it on the same screen. This is therefore a keeper of the screen 
	 * for all windows instanciated <br><b>By default</b>, the first window is on the main screen. <br>
	 * @throws IOException 
	 */
	private void saveCurrentScreen() throws IOException {
		
		try {
			
			boolean screenIdFound = false;
			
			int idxIdFound = 0;
			
			List<String> allFile = new ArrayList<String>();
			
			// On the first hide the file is created empty, so the read below finds no block and
			// this window's block is appended.
			new File(optionsFileName).createNewFile();
			FileReader fr = new FileReader(optionsFileName);
			
			BufferedReader br = new BufferedReader(fr);
			
			String inputLine;
			
			// The whole file is kept in memory so one block can be replaced and everything written
			// back.
			while ((inputLine = br.readLine()) != null) {
				
				allFile.add(inputLine);
				
			}
			
			br.close();
			
			for (int i = 0; i < allFile.size(); i++) {
				
				// If the id appears more than once, the last occurrence is the one updated.
				if (allFile.get(i).equals(this.screenId.toString())) {
					
					screenIdFound = true;
					idxIdFound = i;
					
				}
				
			}
			
			// Asks for screens under a quarter-size rectangle at the window centre and takes the
			// first. Example: a window at (100,50), 800x600, queries (500,350) with size 200x150.
			Screen currentScreen = Screen.getScreensForRectangle(getX() + getWidth()/2, getY() + getHeight()/2, getWidth()/4, getHeight()/4).get(0);
			Rectangle2D rectScreen = currentScreen.getBounds();
			
			if (screenIdFound) {
				
				// The block is "{", id, "x,y,w,h=", minX, minY, width, height, "}", so the four
				// values sit 2 to 5 lines after the id.
				allFile.set(idxIdFound + 2, String.valueOf(rectScreen.getMinX()));
				allFile.set(idxIdFound + 3, String.valueOf(rectScreen.getMinY()));
				allFile.set(idxIdFound + 4, String.valueOf(rectScreen.getWidth()));
				allFile.set(idxIdFound + 5, String.valueOf(rectScreen.getHeight()));
				
			} else {
				
				allFile.add("{");
				allFile.add(this.screenId.toString());
				allFile.add("x,y,w,h=");
				allFile.add(String.valueOf(rectScreen.getMinX()));
				allFile.add(String.valueOf(rectScreen.getMinY()));
				allFile.add(String.valueOf(rectScreen.getWidth()));
				allFile.add(String.valueOf(rectScreen.getHeight()));
				allFile.add("}");
				
			}
			

			File fileOptionsKeeper = new File(optionsFileName);
			// This does nothing if the file exists. FileWriter then truncates it and rewrites
			// every line.
			fileOptionsKeeper.createNewFile();
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileOptionsKeeper));
			
			for (String str : allFile) {
				
				bw.write(str + System.lineSeparator());
				
			}
			
			bw.flush();
			bw.close();
			
		} catch (Exception e) {
		
			// Reached when the file cannot be read or written, or when no screen holds the window
			// centre; the screen is not saved on this hide.
			File fileOptionsKeeper = new File(optionsFileName);
			fileOptionsKeeper.createNewFile();
			
			Logger.log(ELogLevel.LOG_INFO ,"InscStage: " + optionsFileName + " file still not created, creating it right now...\n");
			
		}
		
	}

	/**
	 * Enumeration of the possible screens of a window. 
	 *
	 */
	public enum ScreenId {

		MAIN_SCREEN, CONFIG_SCREEN, SECONDARY_SCREEN;

	}
}
