// Stand-in for Minecraft's chat component (NMS v1_8_R3): a chat line parsed from its JSON with Gson,
// keeping its text and the command its click event runs.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent
{
	String getText();

	String getClickCommand();

	class ChatSerializer
	{
		public static IChatBaseComponent a(String json)
		{
			final JsonObject line = JsonParser.parseString(json).getAsJsonObject();
			return new IChatBaseComponent()
			{
				@Override
				public String getText()
				{
					return line.get("text").getAsString();
				}

				@Override
				public String getClickCommand()
				{
					JsonElement click = line.get("clickEvent");
					return click == null ? null : click.getAsJsonObject().get("value").getAsString();
				}
			};
		}
	}
}
