/*
 * Holds one phone number belonging to a Friend's contact list.
 */
package com.king.friend.locator.classes;

public class Contact {

        public String number = "";

        public Contact(String number) {
                this.number = number;
        }
}
