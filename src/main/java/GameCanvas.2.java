import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] cardRanks;
    public static final int[] cardSuits;
    public static final int[] cardOrder;
    public static final int[] cardValues;
    /** Main MIDlet instance */
    public static GloftACBB midlet;
    /** Main display reference */
    public static Display display;
    /** Main graphics context */
    public static Graphics graphics;
    /** Main loop keeps running while set */
    public static boolean paused;
    public static int screenState;
    public static long startTime;
    /** Update tick counter */
    public static long tick;
    public static Random random;
    public static boolean exitRequested4;
    public static int heldKeys;
    public static int cursorX;
    public static int cameraX;
    public static int cameraY;
    public static int updateCooldown;
    public static int idleFrames;
    public static Sprite[] sprites;
    public static Sprite activeItem;
    public static int musicStarted;
    public static int frameCount;
    public static Audio animationThread;
    /** Minimum frame time in milliseconds */
    public static int bannerY;
    static int mapWidth;
    static int mapHeight;
    static byte[] buffer;
    static int scrollX;
    static int scrollY;
    static Player[] units;
    static Player[] enemies;
    static RandomUtil[] randomUtils;
    static Board board;
    static int introPhase;
    static int totalLevels;
    public static int difficulty;
    public static int currentPlayer;
    public static int cursorY;
    public static boolean playerSide;
    static final String[] labels;
    static String status;
    static boolean hasUrlTemplate;
    static Image bannerImage;
    static int idleTimer;
    static String platformUrl;
    static boolean hasPromos;
    static int loadProgress;
    static int currentItem;
    static int itemIndex;
    static int menuCount;
    static int panelCenterY;
    static int animPhase;
    static int[] itemTable;
    static String[][] promoUrls;
    static int[][] promoCategoryIds;
    static int[][] promoPositions;
    static int[] promoCounts;
    static int menuCursor;
    static int promoItemCount;
    static int deckSeed;
    static int scrollTop;
    static int handIndex;
    static String[] itemNames;
    static byte cornerFlags;
    static boolean confirmed;
    static int levelIndex;
    static String hintText;
    static boolean musicEnabled;
    static String operatorCode;
    static String messageText;
    static boolean cpuSide;
    static int levelRepeat;
    static int defaultAction;
    static byte[] indexTable;
    static boolean exitRequested;
    static boolean fadingIn;
    static int fadeAlpha;
    static int fadeTarget;
    static int gameMode;
    static boolean hasSave;
    static long cursorTime;
    static int itemCount;
    static int animCounter;
    static int comboCount;
    static int lastEvent;
    static int reservedA;
    static int reservedB;
    static boolean savedCleared;
    static int gameState;
    /** Ring buffer of recorded scroll positions (x, y pairs) */
    public static short[] savedCamera;
    public static boolean recording;
    public static int cursorPos;
    public static int historyHead;
    public static boolean replayMode;
    public static int replayIndex;
    public static int currentHeading;
    public static boolean menuMoved;
    public static boolean replayReset;
    public static int playerIndex;
    public static int mapIndex;
    public static int attackerUnit;
    public static long elapsedMillis;
    static int dodgeMaskA;
    static boolean needsRedraw;
    public static int fadeStep;
    public static boolean loading;
    public static int pausedState;
    public static String[] strings;
    public static String[] dialogTexts;
    static int slideDir;
    static int slideIndex;
    static int slideOffset;
    static boolean exitRequested3;
    static byte[] gameState2;
    static boolean canResumeGame;

    public GameCanvas( GloftACBB MIDlet_ ) {
	  super.setFullScreenMode(true);
	  midlet = MIDlet_;
	  paused = true;
	  display = Display.getDisplay( midlet );
	  display.setCurrent( this );
      animationThread = new Audio();
	  animationThread.start();
	  screenState= 0;
	  new Thread( this ).start();
    }

    public final void run() {
	while( paused ) {
                startTime = System.currentTimeMillis();
		if( isShown() ) {
			try {
			repaint();
			}catch(Exception ex){
			ex.printStackTrace();
			}
		  do {
			Thread.yield();
		  } while( System.currentTimeMillis() < ( startTime + bannerY ) );
		}
                else{
                    Thread.yield();
                }
	
		tick++;

		if( exitRequested4 ) {
			Thread.yield();
			paused = false;
			Display.getDisplay( midlet ).setCurrent( null );
		}
	}
        if( exitRequested4 ) {
		try {
			( (MIDlet)midlet ).platformRequest( platformUrl );
		}
		catch( Exception e) {	}
		
	}
	else {
		Display.getDisplay( midlet ).setCurrent( null );
	}
        
	    midlet.destroyApp(true);
        midlet.notifyDestroyed();
	midlet = null;
    }

    public final void paint(Graphics g) {
        graphics = g;
        
        if( loading ) {
            resetInputState();
            if (loading) {
                loading = false;
            }

            if (( pausedState >= 0 ) && ((screenState < 33 ) || ( screenState > 36))) {
                Audio.playSound(pausedState, false);
                if (Audio.currentSound == pausedState) {
                    pausedState = -1;
                }
            }
        }
        updateScreen2();
      updateInputState();
    }

    public static void runGarbageCollection() {
        System.gc();
        Thread.yield();
    }

    private static void updateScreen2() {

        if( bannerY == 320 ){
            bannerY = 80;
        }
        if( fadeStep > 0 ) {
            resetInputState();
            fadeStep--;
        }

        switch( screenState ) {
        case 2:
            handleMenuInput2();
            break;
        case 22:
            drawBattleInfo();
            break;
        case 26:
            showPageList();
            break;

        case 14:
            updateModeScreen();
            break;
        case 0:
            updateStage();
            break;

        case 39:
            drawTeamInfo();
            break;
            
        case 5:
            updateStage2();
            break;

        case 45:
            handleStartup();
            break;
        case 41:
            handleStageEnd();
            break;

        case 40:
            updateHelpScreen();
            break;

        case 29:
            drawSplash();
            break;

        case 37:
            if (!exitRequested3) {
                if( gameState2 [724]==0 ){
                 drawMainMenu();
                }
                else{
                drawMenu2();
                }
          }
          else {
              if( gameState2 [724]==0 ){
                 drawMainMenu();
                }
                else{
                drawMenu2();
                }
              
                drawObjectByIndexDefault( -1, 33, 22 );
                drawStringAt( null, 33, 23, false );
                drawStringAt(strings[62], 33, 20, false);
                drawStringAt(strings[65], 33, 21, false);
               
                if ( isPressFlagSet( 2097152 ) ) {
                    setScreen( 31, 0 );
                    exitRequested3 = false;
                    resetInputState();
                } else if ( isPressFlagSet( 1048576 ) ) {
                    exitRequested3 = false;
                    resetInputState();
                }
          }
            break;
            
         case 17:
            updateSelectScreen();
            break;

            
        case 44:
            updateOptionsScreen();
            break;

        case 21:
            updateResultScreen();
            break;

            case 10:
            drawMenu();
            break;

            case 9:
            drawHighScores();
            break;

        case 16:
            updateToggleScreen();
            break;
        case 31:
            if (dialogTexts == null) {
                dialogTexts = readStringTable("/IGP0.bin", 1);
            }
            paintScreen();
            updatePromoView();
           
            break;
       case 42:
            handleMenuInput();
            break;
      
        case 19:
            advanceStage();
            break;

        case 36:
            handleSettingsKeys();
            break;

        case 25:
            showIntro();
            break;            

        case 34:
            handleOptionsKeys();
            break;
           

        case 35:
            handleTeamKeys();
            break;            

        case 33:
            handleMainMenuKeys();
            break;

        case 3:
            updateMainMenu();
            break;

        case 8:
            resetRound();
            break;

        case 6:
            updateScreen();
            break;

        case 4:
            Audio.stopSound();
            drawLoading();
            break;

        default:
            break;
        }
    }

        private static void prepareScreenChange() {
                                if ( screenState == 9 || screenState == 10 || screenState == 21 ) {
                                        introPhase = 0;
                                                if ( screenState == 21 ) {
                                                        if ( lastEvent != -1 ) {
                                                                while ( introPhase <= 6 ) {
                                                                        processPhase( true, false );
                                                                        introPhase++;
                                                                }
                                                                introPhase = 0;
                                                                gameMode = lastEvent;
                                                                currentPlayer = reservedA;
                                                                cursorY = reservedB;
                                                                playerSide = savedCleared;
                                                                if(lastEvent == 16)
                                                                 comboCount=0;
                                                         
                                                                setScreen( 30, 0 );
                                                                return;
                                                        }
                                                        else {
                                                                exitRequested = true;
                                                                fadingIn = true;
                                                                fadeAlpha = 44;
                                                                fadeTarget = -1;
                                                        }
                                                }
                                                else {
                                                        exitRequested = (screenState != 9);
                                                        fadingIn = true;
                                                        fadeAlpha = -1;
                                                        fadeTarget = screenState;
                                                        if (screenState == 10) {
                                                                                
                                                                        if (hasSave) {
                                                                                fadeTarget = 37;
                                                                                slideIndex = 0;
                                                                                    slideOffset = -60;
                                                                                    gameState2[46]++;
                                                                                    slideDir=260;
                                                                                difficulty = gameState2[1];
                                                                                  saveState(true);
                                                                        } else {
                                                                               setScreen(gameMode == 16 ? 41 : 40, defaultAction);
                                                                        }
                                                         }
                                                 
                                        }
                                    screenState = 8;
                                }                              
      }

        private static void handleFireInput() {
                       
                        if (( isPressFlagSet( 1 << 21 ) ) && (canResumeGame)) {
                            if ( screenState == 5 ) {
                                setScreen((( gameMode >= 8 ) && ( gameMode <= 64 )) ? 26 : 25, 0);
                                Audio.stopSound();
                                Audio.releaseSound();
                                }
                            }
                        
                        if (( isPressFlagSet( 2105360 ) ) && (gameState == 4)) {
                                Audio.stopSound();
                                setGameState(5);
                        }
                        
        if (( isPressFlagSet( 1 << 19 ) ) && ( gameMode <= 4 ) && ( screenState == 5 ) && ( !replayMode ) && ( units[playerIndex].state != 36 )  && ( units[playerIndex].state != -1 )  && ( elapsedMillis > 0 )) {
            int v=0;
            if(( units[playerIndex].flags & 0x7fff0000 ) != 0){
            setMode2(5);
            dodgeMaskA &= ~4;
            }
            else if( units[playerIndex].canAct ){
            setMode2(7);
            v=800;
            }
            else{
            return;
            }
            animCounter=v;
        }
       }

private static void updateGame() {
          
    for (int i=0;i<10;i++){
      if( (gameMode == 2) || (gameMode == 1) || (gameMode == 4) || (gameMode == 16 && (i==0 || i==5)) || ((gameMode == 8 || gameMode == 64) && i==0) || (gameMode == 32 && (i==0 || i==1 || i==5 || i==6))){

       units[i].update();
      }
    }
      
    if (!replayMode && tick % 12 == 0) {
      for (int i=5;i<10;i++){
      enemies[indexTable[i]].energy++;
        if( enemies[indexTable[i]].energy > Player.maxEnergy ){
        enemies[indexTable[i]].energy = Player.maxEnergy; 
        }
      }
      for (int i=15;i<20;i++){
      enemies[indexTable[i]].energy++;
        if( enemies[indexTable[i]].energy > Player.maxEnergy ){
        enemies[indexTable[i]].energy = Player.maxEnergy; 
        }
      }
    }

    processEvents();

    if ( elapsedMillis >= 0 ) {
      if( mapIndex == -1 ){
        mapIndex = tickGhostAi();
        if( mapIndex >= 0 && attackerUnit >= 0 ){
            units[attackerUnit].setState( 30, 1 );
        }
      }
    }
        
    processEvents();
      
    board.update();

    processEvents();
    // record the scroll position into the 130-entry history ring
    if( recording ) {
        savedCamera[ historyHead * 2 ] = (short)scrollX;
        savedCamera[ historyHead * 2 + 1 ] = (short)scrollY;
    }

    updateScrollBounds();
    render( !( isPressFlagSet( 2097152 ) && canResumeGame && screenState == 5 ) );

    if( recording ) {
        historyHead=(historyHead+ 130 + 1) % 130;
      if( historyHead == cursorPos ) 
        cursorPos=(cursorPos+ 130 + 1) % 130;
    }

    if( replayMode ) {
        if( isPressFlagSet( 1048576 ) ) {
            if( replayIndex != ( (historyHead - 1) + 130) % 130) {
              replayIndex = ((historyHead - 1 - 1) + 130) % 130;  
            }
            menuMoved=false;
            replayReset=true;
        }
       
        int dir=0;
        if( isKeyFlagSet( 4100 ) ) {
         if( replayIndex != currentHeading ) {
           replayIndex=(replayIndex + 130 - 1) % 130;
         }
          menuMoved=true;
          dir=5;
        }

        if( isPressFlagSet( 8208 ) ) {
          menuMoved=!menuMoved;
        }

        if( isKeyFlagSet( 16392 ) ) {
          if( replayIndex != ( (historyHead - 1) + 130) % 130 ) {
            replayIndex=(replayIndex + 130 + 1) % 130;
          }
          menuMoved=true;
          dir=4;
        }
          handleMenuSelection( dir );
        
    }
    handleFireInput();
      
    prepareScreenChange();
}

    private static void updateStage2() {
        
        cursorTime++;
        if( gameMode == 16 && ( units[0].animation != 117 && units[0].animation != 112 ) ) {
                Audio.playSound( 0, true );
        }
        else if( gameMode == 8 && (units[0].animation != 105 &&  units[0].animation != 104 ) ) {
                Audio.playSound( 1, true );
        }
        if( needsRedraw ) {
                updateCamera( false );
        }
        
        Player.active = true;
        mapIndex = -1;
        countZones();
            if( ( gameMode == 32 ) || ( gameMode == 16 && ( comboCount != 0 ) ) ) {
                applyHazards();
            }
            updateGame();
    }
    
    
    private static void drawGradientBar(Graphics graphics, int x, int y, int width, int height, int color1, int color2) {
                int r1 = color1 >> 16;
                int g1 = color1 >> 8 & 0xff;
                int b1 = color1 & 0xff;
                int r2 = color2 >> 16;
                int g2 = color2 >> 8 & 0xff;
                int b2 = color2 & 0xff;
                int dr = r2 - r1;
                int dg = g2 - g1;
                int db = b2 - b1;
                
                int r = r1;
                int g = g1;
                int b = b1;
                int mid = 0;
                for( int i = y; i < y + height; i++){
                    // rows up to 160 blend from color1; from row 160 on the base switches to color2
                    if( i < 160 ) {
                        mid = i;
                    }
                    else if( i == 160 ) {
                        mid = 0;
                        r = r2;
                        g = g2;
                        b = b2;
                    }
                    else {
                        mid = 160 - i;
                    }
                    graphics.setColor( r + ( dr * mid / 160 ), g + ( dg * mid / 160 ), b + ( db * mid / 160 ) );
                    graphics.drawLine( x, i, x + width, i );
                }
    }
    
    private static void drawProgressBar(int y, int width, int value, int max) {
                if( value > max ) {
                  value=max;
                }
                                
                int x=(240 - width) / 2;
                drawBox( -1, 16777215, x, y, width + 1, 7);
                
                drawBox( 16711680, -1, x + 1 + 1, y + 1 + 1, ( width - 2 - 2 ) * value / max + 1, 3);
    }

        private static void initPromos() {
                loadPromoUrls();
                panelCenterY = 2;
      }

  private static boolean isPropertyValid(String value, int flags) {
    if (value == null) {
      if ((flags & 1) == 0)
        return true; 
      return false;
      }
      value = value.trim();
      if (((flags & 1) != 0 && value.length() == 0) || ((flags & 2) != 0 && value.toUpperCase().compareTo("DEL") == 0) || ((flags & 4) != 0 && (value.toUpperCase().compareTo("NO") == 0 || value.toUpperCase().compareTo("0") == 0)))
        return false;                
        return true;
    }

  // Looks up "key=value;" in properties and substitutes the value for XXXX in template
  private static String resolvePropertyTemplate(String properties, String key, String template) {
    String value = "";
    try {
      if (template != null && properties != null && key != null) {
        int idx = properties.indexOf(key + "=");
        template = template.trim();
        if (idx >= 0 && template.length() > 0) {
          int begin = idx + (key.length() + 1);
          int end = properties.indexOf(";", begin);
          end = (end >= 0) ? end : properties.length();
          value = properties.substring(begin, end).trim();
          if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
            return "";
          }
          if (value.toUpperCase().compareTo("DEL") == 0) {
              return value;
          }
          idx = template.indexOf("XXXX");
          value = template.substring(0, idx) + value + template.substring(idx + "XXXX".length());
      }
     }
    }
    catch (Exception e) {
      value = "";
    }
    return value;
 }

  private static void loadPromoProperty(int itemId, String promoKey, int validationFlags, String categoryKey, String template) {
        try {
            if (hasUrlTemplate) {
                itemNames[itemId] = resolvePropertyTemplate(midlet.getAppProperty(categoryKey), promoKey, template);
            }
            else {
            itemNames[itemId]= midlet.getAppProperty( ((  categoryKey == "IGP-DEMOS") ? "URL-DEMO-" : "URL-") + promoKey);
            }
            if (isPropertyValid(itemNames[itemId], validationFlags)) {
                itemTable[ animPhase++ ] = itemId;
                if ((itemNames[itemId].toUpperCase().compareTo("NO") == 0 || itemNames[itemId].toUpperCase().compareTo("0") == 0)) {
                   itemNames[itemId] = "";
                }
            }
        }
        catch (Exception e) {
        }
   }

   private static void loadPromoCategory(int category, String[] keys, int itemId, int maxCount, int itemIdEnd, String category2Key) {
        String value = "";
        promoUrls[category] = new String[maxCount];
        promoCategoryIds[category] = new int[maxCount];
        promoPositions[category] = new int[maxCount];

        int idx = 0;
        String template = "";
        int i;
        if (musicEnabled) {
           return;
        }
        if (hasUrlTemplate) {
            try {
                category2Key = midlet.getAppProperty(category2Key);
                template = (category != 2) ? status : ((operatorCode.length() > 0) ? (operatorCode + "&ctg=XXXX") : "");
            }
            catch (Exception e) {
            }
        }
        
        for (i = 0; i < keys.length; i++) {
            try {
                if (category != 2 && i == maxCount - 1) {
                    if (hasUrlTemplate) {
                        value = (operatorCode.length() > 0) ?
                              resolvePropertyTemplate(midlet.getAppProperty("IGP-CATEGORIES"), keys[i], (operatorCode + "&ctg=XXXX")) : "";
                    }
                    else {
                        value = midlet.getAppProperty(labels[category]);
                    }
                }
                else if (hasUrlTemplate) {
                    value = keys[i].compareTo("GLDT") == 0 ? resolvePropertyTemplate(category2Key, keys[i], status)
                      : keys[i].compareTo("OPERATOR") == 0 ? operatorCode
                      : resolvePropertyTemplate(category2Key, keys[i], template);
                }
                else {
                    value = midlet.getAppProperty(labels[category] + "-" + keys[i]);
                }
                if ((keys[i].compareTo("GOTW") == 0 || keys[i].compareTo("GLDT") == 0) && messageText != null
                  || keys[i].compareTo("OPER") == 0 && messageText == null) {
                    value = null;
                }
                if (isPropertyValid(value, 7)) {
                    promoUrls[category][idx] = value;
                    promoCategoryIds[category][idx++] = i;
                    promoPositions[category][i] = itemIdEnd + i;
                }
            }
            catch (Exception e) {
            }
        }
        if (idx > 0) {
            itemTable[animPhase++] = itemId;
            promoCounts[category] = idx;
        }
    }

   private static void loadPromoUrls() {
        int i;
        String value;
        String[] promoKeys = new String[] { dialogTexts[32], dialogTexts[33], dialogTexts[34] };
        String[] demoKeys = new String[] { dialogTexts[43]};
        String[] allCategoryKeys = { dialogTexts[35], dialogTexts[36], dialogTexts[37], dialogTexts[38], "WN" };
        String[] sportsCategoryKeys = new String[] { dialogTexts[39], dialogTexts[40], dialogTexts[41], dialogTexts[42], "BS" };
        String[] promoCategoryKeys = { "GOTW", "GLDT", "SPORTS", "OPERATOR", "OPER" };
        String[][] categoryKeys = { allCategoryKeys,  sportsCategoryKeys, promoCategoryKeys };
       
        animPhase = 0;
        itemTable = new int[ 9 ];
        itemNames = new String[ 9 ];
      
        promoUrls = new String[ 3 ][];
        promoCategoryIds = new int[ 3 ][];
        promoPositions = new int[ 3 ][];
        promoCounts = new int[ 3 ];
               
        try {
            musicEnabled = Integer.parseInt(midlet.getAppProperty("URL-ORANGE")) == 1;
        } catch (Exception e) {
        }
        try {
            status = midlet.getAppProperty("URL-TEMPLATE-GAME").trim();
            hasUrlTemplate = true;
        }
        catch (Exception e) {
        }
        
        for (i = 0; i < promoKeys.length; i++) {
           loadPromoProperty(i, promoKeys[i], 2 , "IGP-PROMOS", status);
        }
        String operatorUrl = null;
       try {
            if (isPropertyValid(operatorUrl = midlet.getAppProperty("URL-OPERATOR"), 7)) {
                operatorCode = operatorUrl;
            }
            value = midlet.getAppProperty("URL-PT");
            hintText = "";
            int len = value.length();
            for (i = 0; i < len; i++) {
                char c = value.charAt(i);
                // an escaped "\n" / "\N" or a real newline becomes the line break marker '^'
                if (i < len - 1 && (c == '\\' && (value.charAt(i + 1) == 'n' || value.charAt(i + 1) == 'N') || c == '\n')) {
                  hintText += "^";
                  if (c != '\n') {
                      i++;
                  }
                }
                else {
                  hintText += c;
                }
            }
                hintText= hintText.toUpperCase();
                
            if (!isPropertyValid(hintText, 7)) {
              hintText = null;
            }
            if (operatorCode.length() > 0) {
                value = null;
                value = hasUrlTemplate ? resolvePropertyTemplate(midlet.getAppProperty("IGP-CATEGORIES"), categoryKeys[2][4], (operatorCode + "&ctg=XXXX")) :  midlet.getAppProperty(labels[2] + "-" + categoryKeys[2][4]);
                messageText = midlet.getAppProperty("URL-OPTXT");
                if (!isPropertyValid(value, 7) || !isPropertyValid(messageText, 7)) {
                    messageText = null;
                }
            }
        } catch (Exception e) {
        }
        if (!musicEnabled && isPropertyValid(operatorCode, 7)) {
            loadPromoProperty(3, "PROMO", 7, "IGP-CATEGORIES", operatorCode + "&ctg=XXXX");
        }
        for (i = 0; i < demoKeys.length; i++) {
            loadPromoProperty(4 + i, demoKeys[i], 7, "IGP-DEMOS", status);
        }
        loadPromoCategory( 0, categoryKeys[0], 5, 5, 11, "IGP-WN");
        loadPromoCategory( 1, categoryKeys[1], 6, 5, 16, "IGP-BS");
        loadPromoCategory( 2, categoryKeys[2], 7, 5, 21, "IGP-CATEGORIES");
        if (musicEnabled) {
            try {  
                itemNames[8] = operatorCode;
                if (isPropertyValid(operatorUrl, 2)) {
                  itemTable[animPhase++] = 8;
                }
            }
            catch (Exception e) {
            }
        }
        hasPromos =  animPhase > 0 ;
    }

    private static void startPromoView() {
        screenState = 31;
        menuCount = 0;
        loadProgress = 0;
        itemIndex = 0;
        currentItem = itemTable [0];
        scrollTop = 0;
        handIndex = 0;
    }

   private static boolean updatePromoView() {
        if (!hasPromos) {
            return true;
        }
       switch (loadProgress) {
            case 0:
                if (menuCount++ == 0) {
                    initSelection();
                }
                else {
                    try {
                        if (currentItem < 3) {
                            bannerImage = Image.createImage("/SP" + currentItem + ".png");
                        }
                        if (currentItem == 4) {
                            bannerImage = Image.createImage("/DEMO.png");
                        }
                    }
                    catch (Exception e) {
                    }
                    loadProgress = 1;
                    menuCount = 0;
                }
                break;
            case 1:
                if (isPressFlagSet(1048576)) {
                    loadProgress = 3;
                     break;
                    }
                if (isPressFlagSet(4100)) {
                    if (animPhase <= 1) {
                       break;
                       }
                    if (itemIndex-- == 0) {
                        itemIndex = animPhase - 1;
                       }
                    scrollTop = 0;
                    handIndex = 0;
                    initSelection();
                    if (currentItem < 3 || currentItem == 4) {
                      loadProgress = 0;
                      bannerImage = null;
                      runGarbageCollection();
                    }
                }
                else if (isPressFlagSet(16392)) {
                    if (animPhase <= 1) {
                      break;
                    }
                        if (itemIndex++ == animPhase - 1) {
                            itemIndex = 0;
                        }
                        scrollTop = 0;
                        handIndex = 0;
                        initSelection();
                      if (currentItem < 3 || currentItem == 4) {
                        loadProgress = 0;
                        bannerImage = null;
                        runGarbageCollection();
                      }
                }
                else if (isPressFlagSet(65538)) {
                    if (confirmed && ((handIndex) < (promoItemCount - 1))) {
                        handIndex++;
                        if ((handIndex - scrollTop) >= deckSeed) {
                            scrollTop++;
                        }
                      }
                }
                else if (isPressFlagSet(1025)) {
                    if (confirmed && ((handIndex) > 0)) {
                        handIndex--;
                        if ((handIndex - scrollTop) < 0) {
                            scrollTop--;
                       }
                    }
                }
                else if (isPressFlagSet(2105360)) {
                    String v = itemNames[currentItem];
                    if (confirmed) {
                        v = promoUrls[  menuCursor][handIndex];
                    }
                    if (v != null && v.length() > 0) {                 
                      platformUrl = v;
                      exitRequested4 = true;
                    }
                }
                break;
            case 3:
                bannerImage = null;
                setScreen(31, 0);
                runGarbageCollection();
                return true;
       }
        return false;
   }
}
