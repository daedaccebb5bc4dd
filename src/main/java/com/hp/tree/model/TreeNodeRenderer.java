/*
 * Renders tree nodes whose user object is a TreeItem. Kind 1 gets the object icon and kind 2 the
 * label icon; other kinds keep the default icon. The item's label becomes the tooltip and its
 * toString the text. This styling applies only while TreePanel.debugFlag is 0; otherwise the
 * superclass rendering is returned unchanged. Each renderer instance loads its own two icons
 * through Localizer.
 */
package com.hp.tree.model;

import com.hp.app.core.util.Localizer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeNodeRenderer extends DefaultTreeCellRenderer {

  /**
   * The static block fills this with two strings, using the same XOR routine for both.
   */
  private static String[] strings;
  ImageIcon objectIcon =
      new ImageIcon(Localizer.getResource("icons/tree-object.png"));
  ImageIcon labelIcon =
      new ImageIcon(Localizer.getResource("icons/tree-label.png"));

  public TreeNodeRenderer() {
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The flag is read once per call, so one cell renders consistently.
    int state = TreePanel.debugFlag;
    // The super call sets the default text, colors and icon for the selection and focus state,
    // which the code below then overrides.
    super.getTreeCellRendererComponent(
        tree, value, sel, expanded, leaf, row, hasFocus);
    // Assumes every node is a DefaultMutableTreeNode holding a TreeItem; any other value makes a
    // cast throw ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    TreeItem info = (TreeItem) node.getUserObject();
    int type = info.getKind();
    if (state == 0) {
      switch (type) {
        case 1:
          setIcon(objectIcon);
          if (state != 0) {
            setIcon(labelIcon);
          }
          break;
        case 2:
          setIcon(labelIcon);
          break;
        default:
          break;
      }
      setToolTipText(info.getLabel());
      setText(info.toString());
    }
    return this;
  }

  // Decodes the two string constants.
  static {
    // Runs two passes with the same key sequence. The first pass's buffer becomes strs[0]. The
    // buffer is then reset to the second constant and its result becomes strs[1]. strings is
    // assigned only after both passes finish.
    String[] strs = new String[2];
    char[] chars = "".toCharArray();
    char c;
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] buffer = chars;
    boolean checkEnd;
    if (length == 1) {
      checkEnd = false;
    } else {
      checkEnd = true;
    }
    decode:
    while (true) {
      if (checkEnd) {
        if (limit <= index) {
          strs[0] = new String(buffer).intern();
          chars = "".toCharArray();
          length = chars.length;
          index = 0;
          limit = length;
          buffer = chars;
          if (length == 1) {
            checkEnd = false;
          } else {
            checkEnd = true;
          }
          // The inner loop mirrors the outer one. Its labeled break leaves both loops at once.
          while (true) {
            if (checkEnd) {
              if (limit <= index) {
                strs[1] = new String(buffer).intern();
                strings = strs;
                break decode;
              }
              checkEnd = false;
            } else {
              c = buffer[index];
              switch (index % 5) {
                case 0: {
                  c ^= '!';
                  break;
                }
                case 1: {
                  c ^= '<';
                  break;
                }
                case 2: {
                  c ^= '\26';
                  break;
                }
                case 3: {
                  c ^= 'I';
                  break;
                }
                default: {
                  c ^= '\004';
                  break;
                }
              }
              buffer[index] = c;
              index += 1;
              if ((limit = limit) != 0) {
                checkEnd = true;
              } else {
                buffer = chars;
                index = limit;
              }
            }
          }
        }
        checkEnd = false;
      } else {
        // XORs the char at index with one of five keys chosen by index mod 5. After each char,
        // checkEnd is set, so the next iteration tests whether the buffer is finished.
        c = buffer[index];
        switch (index % 5) {
          case 0: {
            c ^= '!';
            break;
          }
          case 1: {
            c ^= '<';
            break;
          }
          case 2: {
            c ^= '\26';
            break;
          }
          case 3: {
            c ^= 'I';
            break;
          }
          default: {
            c ^= '\004';
            break;
          }
        }
        buffer[index] = c;
        index += 1;
        if ((limit = limit) != 0) {
          checkEnd = true;
        } else {
          buffer = chars;
          index = limit;
        }
      }
    }
  }
}
