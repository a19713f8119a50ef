/*
 * Holds a key code, an optional description and two int values; each value stays -1 unless a
 * constructor sets it, and the three-argument constructor sets only secondValue.
 */
package valnorel;

public final class DtmfKey2 {
   public int code;
   public int secondValue;
   public int firstValue = -1;
   public CharSequence description;

   public DtmfKey2(int code) {
      this.secondValue = -1;
      this.code = code;
   }

   /**
    * The third argument is stored in secondValue and the fourth in firstValue.
    */
   public DtmfKey2(int code, String s, int firstNameId, int secondValue) {
      this.code = code;
      this.description = s;
      this.secondValue = firstNameId;
      this.firstValue = secondValue;
   }

   public DtmfKey2(int code, CharSequence s, int secondValueId) {
      this.code = code;
      this.description = s;
      this.secondValue = secondValueId;
   }

   public int getCode() {
      return this.code;
   }

   public CharSequence getDescription() {
      return this.description;
   }

   public int getFirstValue() {
      return this.firstValue;
   }

   public int getSecondValue() {
      return this.secondValue;
   }
}
