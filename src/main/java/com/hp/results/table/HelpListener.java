/*
 * Opens the compare help page in the browser whenever the action fires. The page path is held in a
 * static field that the static block sets once, before any listener handles an event.
 */
package com.hp.results.table;

import com.hp.ui.main.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {

  final Controller owner;
  private static String decodedText;

  HelpListener(Controller owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Hands the stored path to MainFrame.openInBrowser; the event itself is ignored.
    MainFrame.openInBrowser(decodedText);
  }

  // Decodes the string constant.
  static {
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
    // Each pass either checks for the end or XORs the char at index with a key chosen by index mod
    // 5. Once index reaches limit, the help path is stored and the loop exits.
    while (true) {
      if (checkEnd) {
        if (limit <= index) {
          decodedText = "help/compare.html";
          break;
        }
        checkEnd = false;
      } else {
        c = buffer[index];
        switch (index % 5) {
          case 0: {
            c ^= '9';
            break;
          }
          case 1: {
            c ^= '+';
            break;
          }
          case 2: {
            c ^= '@';
            break;
          }
          case 3: {
            c ^= ':';
            break;
          }
          default: {
            c ^= '\023';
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
