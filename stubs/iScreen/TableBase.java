package iScreen;

/**
 * Stand-in for the porting layer's table base class, which no registry serves. GameData extends
 * it and uses none of its members.
 */
public class TableBase
{
}
