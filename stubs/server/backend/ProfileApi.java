/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * ProfileApi: the user's own profile (api.md 80).
 */
package backend;

final class ProfileApi {

    private final World world;

    ProfileApi(World world) {
        this.world = world;
    }

    /**
     * /user/updateProfile {nickname, email, birthday "yyyy-M-d", sex} -> LoginEntity with the
     * stored changes. An empty nickname or one over 11 characters is refused.
     */
    Object updateProfile(Call c) {
        String nickname = c.str("nickname");
        if (nickname == null || nickname.trim().isEmpty()) throw new Call.Fail("昵称不能为空");
        if (nickname.length() > 11) throw new Call.Fail("昵称过长");
        c.user.nickname = nickname;
        c.user.email = c.str("email");
        if (c.str("sex") != null) c.user.sex = c.str("sex");
        String birthday = c.str("birthday");
        if (birthday != null) {
            String[] p = birthday.split("-");
            if (p.length != 3) throw new Call.Fail("生日格式错误");
            c.user.birthday = String.format("%04d-%02d-%02d",
                    Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }
        return Views.loginEntity(world, c.user);
    }
}
