// Stand-in for the Paper server: a command that a plug-in declares in plugin.yml.
package org.bukkit.command;

public class Command {
}
