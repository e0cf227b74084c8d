/*
 * Holds a participant's name, color code and image URL as public mutable fields, all set by the
 * constructor and printed by toString.
 */
package app.chat.participant;

public class ParticipantIcon {

  public ParticipantIcon(String name, String colorCode, String imageUrl) {
    this.name = name;
    this.colorCode = colorCode;
    this.imageUrl = imageUrl;
  }

  public String name, colorCode, imageUrl;

  @Override
  public String toString() {
    return "ParticipantIcon{" +
        "name='" + name + '\'' +
        " colorCode='" + colorCode + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        '}';
  }
}
