// Stand-in for Bukkit's plug-in command: its name, its usage from plugin.yml and its executor.
package org.bukkit.command;

import org.bukkit.entity.Player;

public class Command {

	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// A run that fails is answered with the usage, as Bukkit does.
	public void execute(Player sender, String label, String[] args) {
		// Bukkit also checks the command's permission and fills <command> in the usage; this does
		// neither.
		if (!executor.onCommand(sender, this, label, args))
			sender.sendMessage(usage);
	}
}
