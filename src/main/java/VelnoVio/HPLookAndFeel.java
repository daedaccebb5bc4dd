/*
 * Defines a Swing look and feel built on Basic whose colours, fonts and borders all come from one
 * VelnoVioTheme instance. When Basic's getDefaults builds the table, it runs initClassDefaults,
 * initSystemColorDefaults and initComponentDefaults in that order. Those calls map UI class IDs to
 * the HP delegate classes, fill the system colours from the theme, and add component colours,
 * borders and fonts on top of Basic's. The file chooser is borrowed from Metal together with
 * Metal's file-chooser keys and focus input maps. Delegates read the theme object back from the
 * table under "VelnoVioTheme", and border instances are created only when first looked up.
 */
package VelnoVio;

import java.util.function.Supplier;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.plaf.metal.MetalLookAndFeel;

/*
 * The HP One Voice look and feel (VelnoVio): the Basic look and feel with the HP* delegates,
 * the HPBorders borders and the colours and fonts of a VelnoVioTheme (the default blue one),
 * which the delegates find under "VelnoVioTheme".
 */

public class HPLookAndFeel extends BasicLookAndFeel {

	/**
	 * Each look-and-feel instance has its own theme, and its values are copied into the table when
	 * getDefaults runs. A subclass must therefore assign another theme before that point, and
	 * later theme changes reach installed defaults only through putFonts.
	 */
	protected VelnoVioTheme theme = new VelnoVioDefaultTheme();

	// the delegates of this look and feel, by UI class ID
	private static final String[] delegates = {
		"ButtonUI", "HPButtonUI",
		"ToggleButtonUI", "HPToggleButtonUI",
		"CheckBoxUI", "HPCheckBoxUI",
		"RadioButtonUI", "HPRadioButtonUI",
		"CheckBoxMenuItemUI", "HPCheckBoxMenuItemUI",
		"RadioButtonMenuItemUI", "HPRadioButtonMenuItemUI",
		"MenuUI", "HPMenuUI",
		"PopupMenuUI", "HPPopupMenuUI",
		"PopupMenuSeparatorUI", "HPPopupMenuSeparatorUI",
		"PanelUI", "HPPanelUI",
		"ViewportUI", "HPViewportUI",
		"ToolTipUI", "HPToolTipUI",
		"ColorChooserUI", "HPColorChooserUI",
		"OptionPaneUI", "HPOptionPaneUI",
		"TextFieldUI", "HPTextFieldUI",
		"PasswordFieldUI", "HPPasswordFieldUI",
		"TextAreaUI", "HPTextAreaUI",
		"TextPaneUI", "HPTextPaneUI",
		"ProgressBarUI", "HPProgressBarUI",
		"TabbedPaneUI", "HPTabbedPaneUI",
		"TableHeaderUI", "HPTableHeaderUI",
		"ToolBarSeparatorUI", "HPToolBarSeparatorUI",
		"TreeUI", "HPTreeUI"
	};

	/**
	 * Every key listed here gets the same plain Font object, including keys that Basic does not
	 * define itself.
	 */
	private static final String[] plainFontKeys = {
		"CheckBox.font", "RadioButton.font", "ColorChooser.font", "ComboBox.font", "Label.font",
		"List.font", "MenuBar.font", "Menu.font", "Menu.acceleratorFont", "MenuItem.font",
		"MenuItem.acceleratorFont", "CheckBoxMenuItem.font", "CheckBoxMenuItem.acceleratorFont",
		"RadioButtonMenuItem.font", "RadioButtonMenuItem.acceleratorFont", "PopupMenu.font",
		"OptionPane.font", "Panel.font", "ProgressBar.font", "ScrollPane.font", "Viewport.font",
		"Slider.font", "Spinner.font", "Table.font", "TextField.font", "FormattedTextField.font",
		"PasswordField.font", "TextArea.font", "TextPane.font", "EditorPane.font", "ToolBar.font",
		"ToolTip.font", "Tree.font"
	};

	/**
	 * Bold counterpart of the plain keys; "Tree.font" stays plain while "Tree.font2" is bold.
	 */
	private static final String[] boldFontKeys = {
		"Button.font", "ToggleButton.font", "TabbedPane.font", "TableHeader.font",
		"TitledBorder.font", "InternalFrame.titleFont", "Tree.font2"
	};

	public String getName() {
		return "HP One Voice";
	}

	public String getID() {
		return "VelnoVio";
	}

	public String getDescription() {
		return "The HP One Voice look and feel";
	}

	/**
	 * Returning false means UIManager never treats this as the platform's own look and feel.
	 */
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Returning true lets UIManager.setLookAndFeel accept this look and feel on any platform
	 * instead of throwing UnsupportedLookAndFeelException.
	 */
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	/**
	 * Switches the theme to the logical fonts (sansserif) and puts them again, into the
	 * installed defaults when this look and feel is the current one.
	 */
	public void useLogicalFont() {
		theme.setI18N(true);

		// The check compares identity, so another installed instance of this class, which holds a
		// different theme, is left alone; when this one is not current, only the theme changes and
		// the next getDefaults picks the fonts up.
		if (UIManager.getLookAndFeel() == this)
			putFonts(UIManager.getLookAndFeelDefaults());
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);

		// Delegates are looked up in the package of the runtime class: here "VelnoVio." gives
		// "VelnoVio.HPButtonUI", but a subclass in another package would make the lookup search
		// that package instead.
		String prefix = getClass().getPackage().getName() + ".";

		// The array holds pairs of UI class ID then delegate class name; an odd length would make
		// the last read delegates[i + 1] go out of bounds.
		for (int i = 0; i < delegates.length; i += 2)
			table.put(delegates[i], prefix + delegates[i + 1]);

		// Basic's file chooser has no components of its own: use the Metal one (with its icons)
		table.put("FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI");
	}

	// the system colours, which the Basic defaults are made of, from the theme
	protected void initSystemColorDefaults(UIDefaults table) {
		VelnoVioTheme t = theme;

		// Basic's own system colours are not put, because super is never called here, so every one
		// of these keys comes from the theme. Basic's component defaults that are derived from
		// keys like "control" or "textText" therefore take on the theme's colours.
		Object[] colors = {
			"desktop", t.getThemeColor(),
			"activeCaption", t.getThemeColor(),
			"activeCaptionText", t.getWhite(),
			"activeCaptionBorder", t.getThemeColor(),
			"inactiveCaption", t.getThemeDisabled(),
			"inactiveCaptionText", t.getNeutralDark(),
			"inactiveCaptionBorder", t.getThemeDisabled(),
			"window", t.getWhite(),
			"windowBorder", t.getBlack(),
			"windowText", t.getBlack(),
			"menu", t.getNeutralLight(),
			"menuText", t.getBlack(),
			"text", t.getWhite(),
			"textText", t.getBlack(),
			"textHighlight", t.getThemeTextHighLight(),
			"textHighlightText", t.getBlack(),
			"textInactiveText", t.getNeutralMedium(),
			"control", t.getNeutralLight(),
			"controlText", t.getBlack(),
			"controlHighlight", t.getWhite(),
			"controlLtHighlight", t.getWhite(),
			"controlShadow", t.getNeutralMedium(),
			"controlDkShadow", t.getNeutralMediumDark(),
			"scrollbar", t.getNeutralMediumLight(),
			"info", t.getWhite(),
			"infoText", t.getBlack()
		};

		// putDefaults removes a key whose value is null, so a theme getter that returns null drops
		// that system colour instead of storing null.
		table.putDefaults(colors);
	}

	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);

		// Builds a complete Metal defaults table only to copy some entries from it. The
		// FileChooser and FileView keys supply the icons and strings that MetalFileChooserUI from
		// initClassDefaults needs. Every focusInputMap entry is also copied, so Metal's key
		// bindings replace Basic's for all components.
		UIDefaults metal = new MetalLookAndFeel().getDefaults();
		for (Object key : metal.keySet())
			if (key.toString().startsWith("FileView.") || key.toString().startsWith("FileChooser.")
					|| key.toString().endsWith("focusInputMap"))
				table.put(key, metal.get(key));

		VelnoVioTheme t = theme;

		// The array alternates key and value. "VelnoVioTheme" stores the theme itself so delegates
		// can read colours that have no key of their own. The Button, ToggleButton and TabbedPane
		// pairs of plain and 3D colours give each state a face colour and a side colour.
		Object[] defaults = {
			"VelnoVioTheme", t,
			"3D", new DimensionUIResource(3, 3),
			"Theme.white", t.getWhite(),

			"Button.background", t.getThemeDefault(),
			"Button.foreground", t.getWhite(),
			"Button.disabledforeground", t.getWhite(),
			"Button.default", t.getThemeDefault(),
			"Button.default3D", t.getThemeDefault3D(),
			"Button.over", t.getThemeOver(),
			"Button.over3D", t.getThemeOver3D(),
			"Button.down", t.getThemeDown(),
			"Button.down3D", t.getThemeDown3D(),
			"Button.disabled", t.getThemeDisabled(),
			"Button.disabled3D", t.getThemeDisabled3D(),
			"Button.focus", t.getThemeFocus(),
			"Button.focus3D", t.getThemeFocus3D(),
			"Button.textIconGap", Integer.valueOf(4),
			"Button.border", border(HPBorders.ThreeDBorder::new),

			"ToggleButton.background", t.getThemeDefault(),
			"ToggleButton.foreground", t.getWhite(),
			"ToggleButton.default", t.getThemeDefault(),
			"ToggleButton.default3D", t.getThemeDefault3D(),
			"ToggleButton.over", t.getThemeOver(),
			"ToggleButton.over3D", t.getThemeOver3D(),
			"ToggleButton.down", t.getThemeDown(),
			"ToggleButton.down3D", t.getThemeDown3D(),
			"ToggleButton.disabled", t.getThemeDisabled(),
			"ToggleButton.disabled3D", t.getThemeDisabled3D(),
			"ToggleButton.textIconGap", Integer.valueOf(4),
			"ToggleButton.border", border(HPBorders.ThreeDBorder2::new),

			"CheckBox.background", t.getNeutralLight(),
			"CheckBox.foreground", t.getBlack(),
			"CheckBox.default", t.getThemeDefault(),
			"CheckBox.over", t.getThemeOver(),
			"CheckBox.down", t.getThemeDown(),
			"CheckBox.disabled", t.getThemeDisabled(),
			"CheckBox.focus", t.getThemeFocus(),
			"CheckBox.textIconGap", Integer.valueOf(4),
			"CheckBox.border", border(HPBorders.EmptyBorder::new),

			"RadioButton.background", t.getNeutralLight(),
			"RadioButton.foreground", t.getBlack(),
			"RadioButton.default", t.getThemeDefault(),
			"RadioButton.over", t.getThemeOver(),
			"RadioButton.down", t.getThemeDown(),
			"RadioButton.disabled", t.getThemeDisabled(),
			"RadioButton.focus", t.getThemeFocus(),
			"RadioButton.textIconGap", Integer.valueOf(4),
			"RadioButton.border", border(HPBorders.EmptyBorder::new),

			"ToolBar.background", t.getNeutralLight(),
			"ToolBar.foreground", t.getThemeColor(),
			"ToolBar.over", t.getThemeTextHighLight(),
			"ToolBar.down", t.getThemeDown(),
			"ToolBar.text", t.getBlack(),
			"ToolBar.separatorHighlight", t.getWhite(),
			"ToolBar.separatorShadow", t.getNeutralMedium(),
			"ToolBar.border", border(HPBorders.ToolBarBorder::new),

			"TabbedPane.background", t.getNeutralLight(),
			"TabbedPane.foreground", t.getBlack(),
			"TabbedPane.unselected", t.getThemeDefault(),
			"TabbedPane.unselected3D", t.getThemeDefault3D(),
			"TabbedPane.unselectedForeground", t.getWhite(),
			"TabbedPane.selectedLightBorder", t.getWhite(),
			"TabbedPane.selectedDarkBorder", t.getNeutralMedium(),
			"TabbedPane.disabled", t.getThemeDisabled(),
			"TabbedPane.disabled3D", t.getThemeDisabled3D(),
			"TabbedPane.disabledText", t.getNeutralMediumDark(),
			"TabbedPane.tabWidth", Integer.valueOf(80),

			"ProgressBar.background", t.getWhite(),
			"ProgressBar.foreground", t.getThemeDefault(),
			"ProgressBar.trackFilled", t.getThemeDefault(),
			"ProgressBar.trackInnerHighlight", t.getNeutralMediumLight(),
			"ProgressBar.borderColor", t.getNeutralMedium(),
			"ProgressBar.barLineColor", t.getThemeDefault3D(),
			"ProgressBar.stringColor", t.getBlack(),
			"ProgressBar.border", border(HPBorders.EmptyBorder::new),

			"MenuItem.background", t.getWhite(),
			"MenuItem.foreground", t.getBlack(),
			"MenuItem.selectionBackground", t.getThemeTextHighLight(),
			"MenuItem.selectionForeground", t.getBlack(),
			"PopupMenu.background", t.getWhite(),
			"PopupMenu.border", border(HPBorders.PopupBorder::new),
			"PopupMenuSeparator.background", t.getNeutralLight(),
			"Separator.background", t.getNeutralMediumLight(),

			"TableHeader.background", t.getNeutralLight(),
			"TableHeader.foreground", t.getBlack(),
			"TableHeader.borderHighlight", t.getWhite(),
			"TableHeader.borderShadow", t.getNeutralMedium(),
			"TableHeader.cellBorder", border(HPBorders.TableHeaderBorder::new),

			"Tree.leafTextColor", t.getThemeColor(),

			"TextField.border", border(HPBorders.TextBorder::new),
			"PasswordField.border", border(HPBorders.TextBorder::new),
			"FormattedTextField.border", border(HPBorders.TextBorder::new),
			"ComboBox.editorBorder", border(HPBorders.ComboTextBorder::new),
			"ScrollBar.border", border(HPBorders.ScrollBarBorder::new),
			"SplitPane.border", border(HPBorders.SplitPaneBorder::new),
			"InternalFrame.border", border(HPBorders.FrameBorder::new),
			"RootPane.frameBorder", border(HPBorders.FrameBorder::new)
		};

		// This runs after super.initComponentDefaults, so any key that is also in Basic's defaults
		// takes this value in place of Basic's.
		table.putDefaults(defaults);
		// Fonts are put last so the theme's fonts replace Basic's on every listed key.
		putFonts(table);
	}

	// the theme's plain and bold fonts under the font keys
	protected void putFonts(UIDefaults table) {
		// The theme getter is called once per key; a null font removes the key, because
		// UIDefaults.put treats a null value as removal.
		for (int i = 0; i < plainFontKeys.length; i++)
			table.put(plainFontKeys[i], theme.getPlainFont());

		for (int i = 0; i < boldFontKeys.length; i++)
			table.put(boldFontKeys[i], theme.getBoldFont());
	}

	// HPBorders reads "3D" when first used, so its borders are made once the defaults are installed
	private static UIDefaults.LazyValue border(final Supplier<Border> border) {
		// Each call makes a separate lazy value, so keys sharing one supplier, such as the three
		// text borders, each build their own instance on first lookup. Wrapping the border in
		// BorderUIResource lets Swing replace it on a later look-and-feel switch while leaving
		// borders set by the application untouched.
		return table -> new BorderUIResource(border.get());
	}
}
